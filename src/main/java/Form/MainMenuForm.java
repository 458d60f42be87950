/*
 * Builds the home screen: a one-column list of six catalog entries with icons, plus a search
 * command and a select command that opens an option dialog. handleCommand dispatches on the event
 * source. A list pick is routed by the entry's id string to one of the app's forms, which is shown
 * and reset to its first page before it loads. Search opens a keyword panel and passes the keyword
 * to the search-results form, and the option dialog's exit label ends the app.
 */
package Form;

import unnamed.ActionEventListener;
import unnamed.ActionEvent;
import unnamed.Button;
import unnamed.ChoiceDialog;
import unnamed.ItemList;
import unnamed.CatalogItem;
import unnamed.ImageSource;
import unnamed.SongPanel;
import unnamed.Screen;
import unnamed.BorderLayoutManager;
import unnamed.StringUtil;

/**
 * Màn hình chính của ứng dụng
 *
 */
public final class MainMenuForm extends Screen implements ActionEventListener {
	/** Bảng danh sách chọn*/
	private ItemList menuList;
	
	/** Danh sách mục hiển thị*/
	private CatalogItem[] menuItems = new CatalogItem[6];
	
	/** Các icon đi kèm với danh sách mục*/
	private String [] menuIcons = new String[6];
	
	/** Nút chọn lệnh tìm kiếm theo từ khóa*/
	private Button searchCommand;
	
	/** Nút lựa chọn */
	private Button selectCommand;
	
	/** Đối tượng App*/
	private vnKara app;
	
	/** Các mục lựa chọn ở menu*/
	private String[] menuLabels = {
		"Cấu hình","Giới thiệu","Trợ giúp",
		"Thoát"
	};
	
	/** Bảng thể hiện các mục lựa chọn ở menu*/
	private ChoiceDialog optionPanel;
	
	
	/**
	 * Khởi tạo màn hình chính
	 */
	
	public MainMenuForm(vnKara app)
	{
		this.app = app;
        this.setTitle("Mobile Karaoke");
        this.setScrollable(false);
        this.setLayout(new BorderLayoutManager());
       
        //Khởi tạo danh sách mục
        
        menuItems[0] = new CatalogItem("1", "Bài hát mới nhất");
        // handleCommand branches on these id strings, not on array positions, so an entry's id
        // must match its branch there.
        menuItems[1] = new CatalogItem("2", "Ca sĩ");
        menuItems[2] = new CatalogItem("3", "Thể loại");
        menuItems[3] = new CatalogItem("4", "Hát offline");
        menuItems[4] = new CatalogItem("5","Thư viện cá nhân");
        menuItems[5] = new CatalogItem("6","Bài hát đã dự thi");
        
        
        //Khởi tạo danh sách icons
        menuIcons[0] = "SONG.PNG";
        // Icon names are filled in the same order as menuItems, and both arrays hold six slots.
        menuIcons[1] = "ARTIRT.PNG";
        menuIcons[2] = "CAT.PNG";
        menuIcons[3] = "OFFLINE.PNG";
        menuIcons[4] = "LIB.PNG";
        menuIcons[5] = "ROOM.PNG";
        //Tạo nội dung cho menu
        menuList = new ItemList(menuItems);
        ImageSource menuIconsSet = new ImageSource(menuIcons);
		menuList.setIcon(menuIconsSet);
		menuList.setActionListener(this);
		menuList.setColumns(1);
       
        
        add("Center", menuList);
        
        setFocus(menuList);
        
		this.searchCommand = new Button("Tìm kiếm");
		this.selectCommand = new Button("Lựa chọn");
		// The second argument is twice the default font's height, so a 16-pixel font gives 32.
		optionPanel = new ChoiceDialog(menuLabels, StringUtil.defaultFont.getHeight()<<1);
		addCommand(this.searchCommand);
		addCommand(this.selectCommand);
        this.setActionListener(this);

	}

	public final void handleCommand(final ActionEvent action) {
		Object source = action.getSource();
		if(source.equals(menuList))
		{
			// The selected item is cast to CatalogItem, so the list must hold only that type.
			CatalogItem item = (CatalogItem)menuList.getSelectedItem();
			String command = item.getId();
			if(command.equals("1"))
			{
				// The hot-music form gets this screen as its parent before it is shown. It is then
				// reset to page 1, titled, and loaded with the filter string "-1".
				this.app.getHotMusicForm().setParentForm(this);
				this.app.getHotMusicForm().show();
				this.app.getHotMusicForm().resetPageIndex(1);
				this.app.getHotMusicForm().setHeaderText("Bài hát mới nhất");
				this.app.getHotMusicForm().loadFiltered("-1");
			}
			else if(command.equals("2"))
			{
				this.app.getArtirtForm().show();
				this.app.getArtirtForm().resetPage(1);
				this.app.getArtirtForm().reload();
			}
			else if(command.equals("3"))
			{
				this.app.getSubjectForm().show();
				this.app.getSubjectForm().resetPage(1);
				this.app.getSubjectForm().reload();
			}
			else if(command.equals("4"))
			{
				this.app.getOfflineForm().show();
				this.app.getOfflineForm().resetPage(1);
				this.app.getOfflineForm().reload();
			}
			else if(command.equals("5"))
			{
				this.app.getRecordedForm().show();
				// pageNumber is set directly, and refreshPage then rebuilds the list from that
				// page, clamping it to the page count.
				this.app.getRecordedForm().pageNumber = 1;
				this.app.getRecordedForm().refreshPage();

			}
			else if(command.equals("6"))
			{
				this.app.getRoomForm().show();
				this.app.getRoomForm().pageNumber = 1;
				this.app.getRoomForm().startLoading();
			}
		}
		else if(source.equals(
				this.searchCommand))
		{
			SongPanel songPanel = new SongPanel("Tìm kiếm");
			// The panel's top sits seven font lines above the bottom of this screen; for example,
			// a height of 320 and a 16-pixel font give y = 208. A null keyword skips the search.
			songPanel.getRoot().showAt(getHeight() - StringUtil.defaultFont.getHeight() * 7, 0, 0, 0, true, true);
			if(songPanel.getKeyword() != null)
			{
				String keyword = songPanel.getKeyword();
				// A single leading "@" is removed for the displayed header only. searchSongs still
				// receives the original text.
				if(keyword.indexOf("@") == 0)
				{
					keyword = keyword.substring(1);
				}
				this.app.getSongCatBySearch().setHeaderText("Kết quả tìm kiếm từ khóa:" + keyword);
				this.app.getSongCatBySearch().show();
				this.app.getSongCatBySearch().setParentForm(this);
				this.app.getSongCatBySearch().resetPageIndex(1);
				this.app.getSongCatBySearch().searchSongs(songPanel.getKeyword());
			}
		}
		if(source.equals(
				this.selectCommand))
		{
			// y is chosen so the dialog's bottom edge meets the screen's bottom, and the chosen
			// label is read right after showAt returns.
			optionPanel.getRoot().showAt(getHeight() - optionPanel.getHeight(), 0, 0, 0, false, true);
			if(optionPanel.getSelectedLabel().equals("Cấu hình"))
			{
			}
			else if(optionPanel.getSelectedLabel().equals("Giới thiệu"))
			{
				
			}
			else if(optionPanel.getSelectedLabel().equals("Trợ giúp"))
			{
			}
			else if(optionPanel.getSelectedLabel().equals("Thoát"))
			{
				app.exitMIDlet();
			}
		}
		
	}
}

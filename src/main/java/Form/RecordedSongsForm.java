/*
 * Lists the stored recordings from AppUtil.getSongs one page at a time and plays the picked one
 * through a TrialToggle tied to the ControlBar and PlaybackView in the south panel. It also offers
 * upload and delete options. The constructor adds an empty list, so refreshPage must run before
 * the screen shows anything; it fills songItems from pageNumber and rebuilds the list.
 * selectedIndex remembers the row last played, so picking it again toggles between play and stop.
 * While playback runs, left and right keys and pointer drags over the player seek instead of
 * paging, and deletion is refused.
 */
package Form;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.ActionEventListener;
import unnamed.ActionEvent;
import unnamed.ChoiceDialog;
import unnamed.Button;
import unnamed.ControlBar;
import unnamed.BorderLayoutManager;
import unnamed.AppUtil;
import unnamed.ImageSource;
import unnamed.ItemList;
import unnamed.KeyMapper;
import unnamed.MessageDialog;
import unnamed.Panel;
import unnamed.PlaybackView;
import unnamed.Screen;
import unnamed.SongSaveTask;
import unnamed.StringUtil;
import unnamed.TrialToggle;

/**
 * Màn hình danh mục bài hát đã thu
 *
 */
public final class RecordedSongsForm extends Screen implements ActionEventListener {
	private ItemList songList;
	
	/** Hộp thoại thông báo*/
	private MessageDialog messageBox;

	/** Bảng điều khiển trình chơi nhạc*/
	private ControlBar player;
	
	/** Thanh hiển thị thông tin trình chơi nhạc*/
	private PlaybackView progressBar;
	
	private Button selectCommand;
	
	private Button backCommand;

	/** Panel hiển thị thông tin trình chơi nhạc*/
	private Panel playerPanel = new Panel(new BorderLayoutManager());
	private TrialToggle playControls;
	
	/** Đối tượng App*/
	private vnKara app;
	
	/** Chỉ số của bài hát đang được chọn*/
	private int selectedIndex = 0;
	
	/** Vị trí bắt đầu của cú click*/
	private int lastPressX = 0;
	
	/** Đối tượng bài hát đang được chọn*/
	private SongSaveTask selectedSong;
	
	/**
	 * Page numbers are 1-based and package-visible; MainMenuForm sets this directly before calling
	 * refreshPage.
	 */
	int pageNumber = 1;

	/**
	 * Ceiling of the recording count over StringUtil.pageSize, or 0 when there are no recordings.
	 */
	private int pageCount = 0;
	
	/**
	 * Holds only the current page's recordings; refreshPage clears and refills it.
	 */
	private Vector songItems = new Vector();

	private String[] optionLabels = {
		"Tải lên dự thi","Xóa bài hát này",
	};
	
	private ChoiceDialog optionPanel;
	
	public RecordedSongsForm(vnKara app)
	{
		this.app = app;
        this.setTitle("Danh mục bài hát đã thu");
        this.setScrollable(false);
        this.setLayout(new BorderLayoutManager());
        songList = new ItemList();
        add("Center", songList);
        selectCommand = new Button("Lựa chọn");
        backCommand = new Button("Quay lại");
        optionPanel = new ChoiceDialog(optionLabels, StringUtil.defaultFont.getHeight()<<1);
        
		player = new ControlBar();
		progressBar = new PlaybackView();
		progressBar.setColors(0x999999, 0, 0xff0000);
		playControls = new TrialToggle("Nghe thử","Dừng", null, null, player, progressBar);
		playerPanel = new BackgroundListForm(this, new BorderLayoutManager());
		playerPanel.add("Center", progressBar);
		// Stays hidden until playRecording starts playback.
		progressBar.setVisible(false);
		playerPanel.add("East", player);
		add("South", playerPanel);
		addCommand(selectCommand);
		addCommand(backCommand);
        this.setActionListener(this);
        selectedIndex = 0;
        
	}
	
	

	/**
	 * Phát một bài hát đã thu
	 * @param currentIndex
	 */
	private void playRecording(int currentIndex)
	{
		// The song object comes from the list selection, and its bytes are loaded by its position
		// in the whole list, which on pages after the first differs from currentIndex on the page.
		selectedSong = (SongSaveTask)songList.getSelectedItem();
		if(selectedSong != null)
		{
			// A null result shows a notice and returns before the player is touched.
			byte[] bytes = AppUtil.readRecording(AppUtil.getSongs().indexOf(selectedSong));
			if(bytes == null)
			{
				messageBox = new MessageDialog("info.png", "Thông báo","Null data",
						"Đồng ý", "", false);
				return;
			}
			// The bytes are attached first, then the song's stream goes to the controls, and only
			// after that is format support checked.
			selectedSong.setData(bytes);
			playControls.setSource(selectedSong.getStream());
			if(!playControls.isSupported())
			{
				messageBox = new MessageDialog("info.png", "Thông báo","Máy bạn không hỗ trợ chơi nhạc định dạng " + selectedSong.getFormat()+".Bạn có thể upload bài thu âm này để dự thi chương trình bệ phóng âm nhạc",
						"Đồng ý", "", false);
				return;
			}
			else
			{
				// The bar and player are made visible and repainted before play starts.
				progressBar.setVisible(true);
				player.setVisible(true);
				this.repaint();
				playControls.play();
			}
		}
	}

	public final void handleCommand(final ActionEvent action) {
		Object source = action.getSource();
		if(source.equals(songList))
		{
			if(songList == null)
			{
				return;
			}
			int currentIndex = songList.getSelectedIndex();
			// Picking the same row as the last play toggles it: if idle, it plays; if playing, it
			// stops. Picking a new row stops any playback, records the row, then plays it. For
			// example, with selectedIndex 0, picking row 2 plays row 2, and picking row 2 again
			// while it plays stops it.
			if(currentIndex == selectedIndex)
			{
				if(playControls.isPlaying() == false)
				{
					playRecording(currentIndex);
				}
				else
				{
					playControls.stop();
				}
			}
			else
			{
				if(playControls.isPlaying())
				{
					playControls.stop();
				}
				selectedIndex = currentIndex;
				playRecording(currentIndex);
			}
			this.repaint();
		}
		else if(source.equals(selectCommand))
		{
			// showAt is expected to block until a label is picked, because the result is read
			// on the next line.
			optionPanel.getRoot().showAt(getHeight() - optionPanel.getHeight(), 0, 0, 0, false, true);
			if(optionPanel.getSelectedLabel().equals("Tải lên dự thi"))
			{
				messageBox = new MessageDialog("info.png", "Thông báo","Tính năng này sẽ được đồng hành cùng chương trình bệ phóng âm nhạc 2010. Xin bạn vui lòng chờ phiên bản tiếp theo",
						"Đồng ý", "", false);
			}
			if(optionPanel.getSelectedLabel().equals("Xóa bài hát này"))
			{
				// Deletion is offered only while nothing is playing. Index 0 of the confirmation
				// is "Có", which removes the selected recording and rebuilds the page.
				if(!playControls.isPlaying())
				{
					messageBox = new MessageDialog("info.png", "Thông báo","Bạn có thực sự muốn xóa bài hát này", "Có", "Không", false);
					if(messageBox.getSelectedIndex() == 0)
					{
						SongSaveTask song = (SongSaveTask)songList.getSelectedItem();
						AppUtil.removeRecording(song);
						this.refreshPage();
					}
				}
				else
				{
					messageBox = new MessageDialog("info.png", "Thông báo", "Bạn không thực hiện được chức năng này khi đang chơi nhạc","Đồng ý", "", false);
				}
			}
		}
		else if(source.equals(backCommand))
		{
			if(playControls.isPlaying())
			{
				playControls.stop();
			}
			app.getMainForm().show();
		}
	}
	
	public final void refreshPage()
	{
		Vector recordings = AppUtil.getSongs();
		int count = recordings.size();
		// Ceiling division: with a pageSize of 5, 12 recordings give 2 + 1 = 3 pages, and 10 give
		// exactly 2.
		if(count % StringUtil.pageSize == 0)
		{
			pageCount = count / StringUtil.pageSize;
		}
		else
		{
			pageCount = count / StringUtil.pageSize + 1;
		}
		songItems.removeAllElements();
		// With no recordings, songItems stays empty and pageNumber is left as it is.
		if(pageCount > 0)
		{
			// A page emptied by a deletion gives way to the last page left.
			if(pageNumber > pageCount)
			{
				pageNumber = pageCount;
			}
			// For example, page 3 of 12 recordings at a pageSize of 5 gives start 10 and end 15,
			// clamped to 12, so rows 10 and 11 are shown.
			int start = StringUtil.pageSize * (pageNumber - 1);
			int end = start +StringUtil.pageSize ;
			if(end >= count)
			{
				end = count;
			}
			for(int i= start; i< end;i++)
			{
				SongSaveTask song = (SongSaveTask)recordings.elementAt(i);
				songItems.addElement(song);
			}
		}
		if(songList != null)
		{
			// The old list is removed before a new one takes the Center slot.
			remove(songList);
			this.repaint();
		}
		//Tạo nội dung cho menu
		songList = new ItemList(songItems);
		songList.setIcon(new ImageSource("LIB.PNG"));
		songList.setCircular(true);
		songList.setColumns(1);
		songList.setActionListener(this);
		add("Center", songList);
		setFocus(songList);
		
		if(count > 0)
		{
			// Arrows show which way more pages lie: of 3 pages, page 1 reads "1/3>", page 2 reads
			// "<2/3>" and page 3 reads "<3/3". A single page reads "1/1".
			String title = pageNumber + "/" + pageCount;
			if(pageCount > 1)
			{
				if(pageNumber == 1)
				{
					title += ">";
				}
				else if(pageNumber == pageCount)
				{
					title = "<" + title;
				}
				else
				{
					title = "<" + title + ">";
				}
			}
			setTitle(title);
			// Reset so the first pick on the new page is compared against row 0.
			selectedIndex = 0;
		}
		else
		{
			setTitle("Hiện tại không có bài hát đã thu");
		}
		repaint();
	}
	
	public final void handleKey(final int keyCode)
	{
		int action = KeyMapper.getInstance().getGameAction(keyCode);
		if(action == Canvas.LEFT)
		{
			if(!playControls.isPlaying())
			{
				// Paging is clamped at 1 here, and refreshPage runs even when the page did not
				// change.
				pageNumber--;
				if(pageNumber < 1)
				{
					pageNumber = 1;
				}
				refreshPage();
			}
			else
			{
				player.seekBackward();
			}
		}
		else if(action == Canvas.RIGHT)
		{
			if(!playControls.isPlaying())
			{
				pageNumber++;
				if(pageNumber > pageCount)
				{
					pageNumber = pageCount;
				}
				refreshPage();
			}
			else
			{
				player.seekForward();
			}
		}
		else
		{
			super.handleKey(keyCode);
		}
	}
	
	public final void pointerPressed(int x,int y)
	{
		// Presses inside the player's bounds, edges included, only record x for the drag
		// direction; other presses go to the base screen.
		if((x >= player.getX()) && (x <= player.getX() + player.getWidth()) &&
			(y >= player.getY()) && (y <= player.getY() + player.getHeight()))
		{
			lastPressX = x;
		}
		else
		{
			super.pointerPressed(x, y);
		}
	}
	
	public final void pointerReleased(int x, int y)
	{
		if((x >= player.getX()) && (x <= player.getX() + player.getWidth()) &&
			(y >= player.getY()) && (y <= player.getY() + player.getHeight()))
		{
			// A release to the right of the press seeks forward, and a release at the same x or to
			// the left seeks back. For example, a press at 40 and a release at 90 seeks forward.
			if(x > lastPressX)
			{
				player.seekForward();
			}
			else
			{
				player.seekBackward();
			}
		}
		else
		{
			super.pointerReleased(x, y);
		}
	}
}

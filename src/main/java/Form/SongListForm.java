/*
 * Shows one page at a time of a remotely fetched song list, for one of four list kinds, and hands
 * the chosen song to the player screen. loadFiltered and searchSongs store the filter or keyword
 * and start a thread on run. run fetches the page in currentPage, parses SONGS and PAGECOUNT,
 * rebuilds songs, and calls refreshList, which swaps in a new ItemList and sets a page title. Left
 * and right keys change currentPage and reload. The search command drives the owner's shared
 * search screen directly, setting its page, header and back target.
 */
package Form;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.ActionEvent;
import unnamed.ActionEventListener;
import unnamed.BorderLayoutManager;
import unnamed.Button;
import unnamed.KeyMapper;
import unnamed.ImageSource;
import unnamed.ItemList;
import unnamed.MessageDialog;
import unnamed.ResponseParser;
import unnamed.Screen;
import unnamed.Song;
import unnamed.SongPanel;
import unnamed.StatusLabel;
import unnamed.StringUtil;

public final class SongListForm extends Screen implements ActionEventListener, Runnable {
	private StatusLabel topBar;
	private ItemList songList;
	private MessageDialog retryDialog;
	private int currentPage;
	private int pageCount;
	private Vector songs;
	private Screen parentForm;
	private String filter;
	private Button searchButton;
	private Button backButton;
	private vnKara owner;
	private int listType; //1-hot;artirt-2;subject-3;search-4
	private String searchKeyword;

	public SongListForm(vnKara owner, int listType) {
		// A pageCount of 0 means no page has loaded yet; refreshList and the right-key clamp both
		// test for it.
		this.pageCount = 0;
		this.currentPage = 1;
		this.songs = new Vector();
		this.filter = "";
		this.searchKeyword = "";
		this.listType = listType;
		this.owner = owner;
		this.setScrollable(false);
		this.setLayout(new BorderLayoutManager());
		this.topBar = new StatusLabel("");
		this.topBar.getStyle().setFont(StringUtil.defaultFont);
		this.topBar.getStyle().setAlignment((byte) 6);
		this.topBar.getStyle().setForegroundColor(0x666666);
		this.topBar.getStyle().setBackgroundColor(0x999999);
		this.add("North", this.topBar);
		this.songList = new ItemList();
		this.add("Center", this.songList);
		this.searchButton = new Button("Tìm kiếm");
		this.backButton = new Button("Quay lại");
		this.addCommand(this.searchButton);
		this.addCommand(this.backButton);
		this.setActionListener(this);
		this.currentPage = 1;
		// With pageCount still 0, this takes refreshList's empty branch, so a new screen shows
		// "Không có dữ liệu" with a disabled list until a load completes.
		this.refreshList();
	}

	public void setParentForm(final Screen parentForm) {
		this.parentForm = parentForm;
	}

	public void setHeaderText(final String text) {
		this.topBar.setText(text);
	}

	public void resetPageIndex(final int pageIndex) {
		this.currentPage = 1;
	}

	/**
	 * Runs on a worker thread started by loadFiltered or searchSongs. Each key press starts a new
	 * thread; the loads run one at a time, so the last one started fills the list.
	 */
	public synchronized void run() {
		try {
			// The list stays disabled while a fetch is in flight. It is enabled again at the end
			// before refreshList replaces it.
			this.songList.setEnabled(false);
			String response = "";
			this.setTitle("Đang tải...");
			// Each list kind calls its own service method with the same page size and current
			// page. Kinds 2 and 3 also pass filter, and kind 4 passes searchKeyword.
			if (this.listType == 1) {
				response = StringUtil.getConnection().getHotSongList("PARTNER_ID", String.valueOf(StringUtil.pageSize), String.valueOf(this.currentPage));
			}
			if (this.listType == 2) {
				response = StringUtil.getConnection().getSongListByArtists("PARTNER_ID", this.filter, String.valueOf(StringUtil.pageSize), String.valueOf(this.currentPage));
			}
			if (this.listType == 3) {
				response = StringUtil.getConnection().getSongListBySubjects("PARTNER_ID", this.filter, String.valueOf(StringUtil.pageSize), String.valueOf(this.currentPage));
			}
			if (this.listType == 4 && this.searchKeyword != null && !this.searchKeyword.trim().equals("")) {
				this.setTitle("Đang tìm kiếm...");
				response = StringUtil.getConnection().searchSong("PARTNER_ID", this.searchKeyword, String.valueOf(StringUtil.pageSize), String.valueOf(this.currentPage));
			}
			final ResponseParser parser = new ResponseParser(response);
			parser.parse();
			final Vector songDetails = (Vector)parser.get("SONGS");
			// parseInt throws if PAGECOUNT is missing or not numeric, which sends control to the
			// catch block before songs is touched.
			this.pageCount = Integer.parseInt((String)parser.get("PAGECOUNT"));
			// Songs are cleared only after parsing has succeeded, so a failed load keeps the
			// previous page's entries.
			this.songs.removeAllElements();
			for (int i = 0; i < songDetails.size(); ++i) {
				final Hashtable record = (Hashtable)songDetails.elementAt(i);
				final String id = (String)record.get("SONGID");
				final String name = (String)record.get("SONGNAME");
				final String singer = (String)record.get("ARTIRTNAME");
				final String format = (String)record.get("FORMAT");
				final Song song = new Song(id, name, singer, format);
				this.songs.addElement(song);
			}
			this.songList.setEnabled(true);
			this.refreshList();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// The songs still listed stay selectable when the user does not retry.
			this.songList.setEnabled(this.songs.size() > 0);
			this.retryDialog = new MessageDialog("info.png", "Thông báo", StringUtil.errorMessage, "Thử lại", "Không", false);
			// Index 0 is taken as the retry choice. The retry reruns the load with the same filter
			// and page on a new thread.
			if (this.retryDialog.getSelectedIndex() == 0) {
				this.loadFiltered(this.filter);
			}
		}
	}

	public void loadFiltered(final String filter) {
		this.filter = filter;
		new Thread(this).start();
	}

	public void searchSongs(final String searchKeyword) {
		this.searchKeyword = searchKeyword;
		new Thread(this).start();
	}

	public void handleKey(final int keyCode) {
		final int action;
		// Left at page 1 goes to 0, is clamped back to 1, and still reloads page 1.
		if ((action = KeyMapper.getInstance().getGameAction(keyCode)) == Canvas.LEFT) {
			--this.currentPage;
			if (this.currentPage < 1) {
				this.currentPage = 1;
			}
			this.loadFiltered(this.filter);
			return;
		}
		if (action == Canvas.RIGHT) {
			++this.currentPage;
			// Right key is clamped to pageCount, and to page 1 before the first load succeeds.
			if (this.currentPage > this.pageCount) {
				// For example, with pageCount 3, right on page 3 makes 4, which is clamped to 3
				// and reloads page 3.
				this.currentPage = Math.max(1, this.pageCount);
			}
			this.loadFiltered(this.filter);
			return;
		}
		super.handleKey(keyCode);
	}

	public void handleCommand(final ActionEvent actionEvent) {
		final Object source;
		if ((source = actionEvent.getSource()).equals(this.songList)) {
			final Song song = (Song)this.songList.getSelectedItem();
			// The previous screen is set to the owner's form for this list kind, so leaving the
			// player returns to the matching list.
			if (this.listType == 1) {
				this.owner.getPlayerForm().setPreviousScreen(this.owner.getHotMusicForm());
			}
			if (this.listType == 2) {
				this.owner.getPlayerForm().setPreviousScreen(this.owner.getSongCatByArtirt());
			}
			if (this.listType == 3) {
				this.owner.getPlayerForm().setPreviousScreen(this.owner.getSongCatBySubject());
			}
			if (this.listType == 4) {
				this.owner.getPlayerForm().setPreviousScreen(this.owner.getSongCatBySearch());
			}
			this.owner.getPlayerForm().loadSong(song);
			this.owner.getPlayerForm().setDownloadMode(true);
			this.owner.getPlayerForm().show();
		}
		else if (source.equals(this.searchButton)) {
			final SongPanel songPanel = new SongPanel("Tìm kiếm");
			songPanel.getRoot().showAt(getHeight() - StringUtil.defaultFont.getHeight() * 7, 0, 0, 0, true, true);
			if (songPanel.getKeyword() != null) {
				String keyword = songPanel.getKeyword();
				// A leading "@" is stripped only for the header text. searchSongs below still
				// receives the keyword as typed.
				if (keyword.indexOf("@") == 0) {
					keyword = keyword.substring(1);
				}
				this.owner.getSongCatBySearch().currentPage = 1;
				this.owner.getSongCatBySearch().setHeaderText("Kết quả tìm kiếm từ khóa:" + keyword);
				this.owner.getSongCatBySearch().show();
				// When this screen is itself the search screen, the back target becomes the main
				// form rather than this screen.
				if (this.listType != 4) {
					this.owner.getSongCatBySearch().parentForm = this;
				}
				else {
					this.owner.getSongCatBySearch().parentForm = this.owner.getMainForm();
				}
				this.owner.getSongCatBySearch().searchSongs(songPanel.getKeyword());
			}
		}
		else if (source.equals(this.backButton)) {
			this.parentForm.show();
		}
	}

	private void refreshList() {
		// Without at least one page, the current list is kept and only disabled.
		if (this.pageCount > 0) {
			if (this.songList != null) {
				// The old list is removed before the new one goes into "Center", so the region
				// holds a single list.
				this.remove(this.songList);
				this.refresh();
			}
			(this.songList = new ItemList(this.songs)).setIcon(new ImageSource("SONG.PNG"));
			this.songList.setCircular(true);
			this.songList.setColumns(1);
			this.songList.setActionListener(this);
			this.add("Center", this.songList);
			// The title shows position, with arrows pointing to the pages that exist. Page 1 of 3
			// gives "1/3>", 2 of 3 gives "<2/3>", 3 of 3 gives "<3/3", and 1 of 1 stays "1/1".
			String title = this.currentPage + "/" + this.pageCount;
			if (this.pageCount > 1) {
				if (this.currentPage == 1) {
					title += ">";
				}
				else if (this.currentPage == this.pageCount) {
					title = "<" + title;
				}
				else {
					title = "<" + title + ">";
				}
			}
			this.setTitle(title);
			this.setFocus(this.songList);
			this.refresh();
		}
		else {
			this.setTitle("Không có dữ liệu");
			this.songList.setEnabled(false);
		}
	}
}

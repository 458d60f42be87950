/*
 * Pages through AppUtil.offlineSongs without any network call or worker thread. reload() calls
 * loadSongsForPage(), which recomputes pageCount, clamps pageNumber and copies that page into
 * songs; reload() then rebuilds the ItemList and the page title. Key presses move pageNumber and
 * reload. A list selection hands the Song to the player form, and delete removes the chosen song
 * after confirmation and reloads. Everything runs on the caller's thread, and the constructor
 * already loads page 1.
 */
package Form;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.ActionEvent;
import unnamed.ActionEventListener;
import unnamed.AppUtil;
import unnamed.BorderLayoutManager;
import unnamed.Button;
import unnamed.ImageSource;
import unnamed.ItemList;
import unnamed.KeyMapper;
import unnamed.MessageDialog;
import unnamed.Screen;
import unnamed.Song;
import unnamed.StringUtil;

/**
 * Lists songs saved on the device, paging through AppUtil.offlineSongs in memory.
 */
public final class SavedSongsForm extends Screen implements ActionEventListener
{
    private ItemList songList;
    private vnKara mainApp;
    private MessageDialog confirmDialog;
    private Button backButton;
    private Button deleteButton;
    private int pageNumber=1;
    private int pageCount=0;
    /**
     * Songs of the current page only, cleared and refilled by loadSongsForPage() on each call.
     */
    private Vector songs;

    public SavedSongsForm(vnKara mainApp)
    {
        this.songs=new Vector();
        this.mainApp=mainApp;
        this.setScrollable(false);
        this.setLayout(new BorderLayoutManager());
        this.songList=new ItemList();
        this.add("Center",songList);
        this.backButton=new Button("Quay lại");
        this.deleteButton=new Button("Xóa");
        this.addCommand(deleteButton);
        this.addCommand(backButton);
        this.setActionListener(this);

        pageNumber=1;
        this.reload();
    }


    public final void handleKey(int keyCode)
    {
        int mappedAction=KeyMapper.getInstance().getGameAction(keyCode);
        switch(mappedAction)
        {
            case Canvas.LEFT:
                pageNumber--;
                if(pageNumber<1)pageNumber=1;
                loadSongsForPage();
                reload();
                return;
            case Canvas.RIGHT:
                pageNumber++;
                // On the last page, RIGHT clamps to pageCount and shows that page again.
                if(pageNumber>pageCount)pageNumber=pageCount;
                loadSongsForPage();
                reload();
                return;
        }
        super.handleKey(keyCode);
    }
    public final void handleCommand(ActionEvent event)
    {
        Object src=event.getSource();
        if(src.equals(songList))
        {
            // The player form gets the Song with download mode off and this screen recorded as its
            // previous screen, then is shown.
            Song song=(Song)songList.getSelectedItem();
            mainApp.getPlayerForm().loadSong(song);
            mainApp.getPlayerForm().setDownloadMode(false);
            mainApp.getPlayerForm().setPreviousScreen(this);
            mainApp.getPlayerForm().show();
        }else if(src.equals(backButton))
        {
            mainApp.getMainForm().show();
        }else if(src.equals(deleteButton))
        {
            Song song=(Song)songList.getSelectedItem();
            // With nothing selected, the command ends before any dialog.
            if(song==null)return;
            confirmDialog=new MessageDialog(
                    "info.png",
                    "Thông báo",
                    "Bạn có thực sự muốn xóa bài hát này?",
                    "Có",
                    "Không",false);
            // The dialog blocks until it is answered; index 0 is the "Có" button, the only choice
            // that deletes.
            if(confirmDialog.getSelectedIndex()==0)
            {
                AppUtil.removeSong(song);
                // Reloads from storage so the deleted song disappears; a page left empty gives way
                // to the last page.
                this.reload();
            }
        }
    }

    public final void resetPage(int pageNumber)
    {
        this.pageNumber=1;
    }

    /**
     * Rebuilds from storage on every call; with no songs the old list stays and only the title
     * changes.
     */
    public final void reload()
    {
        this.loadSongsForPage();
        if(pageCount>0)
        {
            if(songList!=null)
            {
                remove(songList);
                refresh();
            }
            songList=new ItemList(songs);
            songList.setIcon(new ImageSource("OFFLINE.PNG"));
            songList.setCircular(true);
            songList.setColumns(1);
            songList.setActionListener(this);

            add("Center",songList);

            // With 3 pages the title reads "1/3>", "<2/3>" or "<3/3"; with 1 page it reads just
            // "1/1".
            String titleStr=pageNumber+"/"+pageCount;
            if(pageCount>1)
            {
                if(pageNumber==1)
                {
                    titleStr+=">";
                }else if(pageNumber==pageCount)
                {
                    titleStr="<"+titleStr;
                }else
                {
                    titleStr="<"+titleStr+">";
                }
            }

            this.setTitle(titleStr);
            this.setFocus(songList);
            this.refresh();
        }else
        {
            this.setTitle("Hiện tại không có bài hát nào được lưu");
        }
    }

    /**
     * Calls AppUtil.getOfflineSongs() and reads AppUtil.offlineSongs inside the try, so a failure
     * there shows the load-error dialog instead of throwing.
     */
    private void loadSongsForPage()
    {
        try
        {
            AppUtil.getOfflineSongs();
            int songCount=AppUtil.offlineSongs.size();
            // Ceiling division: with a page size of 10, 20 songs give 2 pages, 23 give 3 and 0
            // give 0.
            if(songCount%StringUtil.pageSize==0)
                pageCount=songCount/StringUtil.pageSize;
            else
                pageCount=(songCount/StringUtil.pageSize)+1;

            // Cleared before slicing, so with no songs the page ends empty.
            songs.removeAllElements();
            if(pageCount>0)
            {
                if(pageNumber>pageCount)pageNumber=pageCount;
                // Example: page 3 of 23 songs at page size 10 gives startIndex 20 and endIndex 30,
                // cut to 23, so three songs are copied.
                int startIndex=(pageNumber-1)*StringUtil.pageSize;
                int endIndex=startIndex+StringUtil.pageSize;
                if(endIndex>songCount)endIndex=songCount;
                for(int i=startIndex;i<endIndex;i++)
                {
                    Song song=(Song) AppUtil.offlineSongs.elementAt(i);
                    songs.addElement(song);
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            // The dialog shows itself as it is built; songs may be left partly filled.
            confirmDialog=new MessageDialog(
                    "info.png",
                    "Thông báo",
                    "Không load được dữ liệu",
                    "Đồng ý",
                    "Không",false);
        }
    }
}

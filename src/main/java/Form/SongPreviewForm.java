/*
 * Lists a page of the account's songs from the server and previews a chosen one through a
 * TrialToggle with a seekable control bar. One Runnable does two jobs, picked by loadPending:
 * startLoading() sets it to fetch pageNumber and rebuild the list, and startPlayback() clears it
 * to play selectedSong. Each starts a new thread, and the constructor starts neither. Selecting
 * the same row again starts or stops playback, while selecting another row only moves
 * currentIndex. LEFT and RIGHT change the page when idle and seek while playing, drags on the
 * control bar seek, and the choose command sends a download or gift SMS after confirmation.
 */
package Form;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import unnamed.Account;
import unnamed.ActionEvent;
import unnamed.ActionEventListener;
import unnamed.BorderLayoutManager;
import unnamed.ChoiceDialog;
import unnamed.ControlBar;
import unnamed.InputDialog;
import unnamed.ImageSource;
import unnamed.ItemList;
import unnamed.KeyMapper;
import unnamed.MessageDialog;
import unnamed.Button;
import unnamed.Panel;
import unnamed.PlaybackView;
import unnamed.RemoteSong;
import unnamed.ResponseParser;
import unnamed.Screen;
import unnamed.SmsMessage;
import unnamed.StatusLabel;
import unnamed.StringUtil;
import unnamed.TrialToggle;

public final class SongPreviewForm extends Screen implements ActionEventListener, Runnable
{
    /**
     * Package-visible, unlike the other fields, so classes in this package can read or set the
     * page before startLoading().
     */
    int pageNumber=1;
    private int pageCount=0;
    private Vector songs;
    private vnKara mainApp;
    private Button chooseButton;
    private Button backButton;
    private ItemList songList;
    private StatusLabel statusLabel;
    /**
     * The song that is played and that the choose command acts on. It is set on each play start,
     * or by those actions when it is still null, so it can differ from the highlighted row.
     */
    private RemoteSong selectedSong;
    private ControlBar playControl;
    private TrialToggle playbackControl;
    private PlaybackView playerBar;
    private MessageDialog infoDialog;
    private ChoiceDialog actionMenu;
    /**
     * handleCommand matches the menu's chosen label against these exact strings, so both places
     * must change together.
     */
    private String[] actionLabels={"Tải về","Gửi tặng bạn bè"};
    private Panel contentPanel;
    /**
     * The row last selected: selecting this row again toggles playback, and selecting any other
     * row only moves this index.
     */
    private int currentIndex=0;
    private boolean loadPending=true;
    /**
     * The x of the last press inside the control bar, compared on release to pick a seek
     * direction.
     */
    private int pressX=0;

    public SongPreviewForm(vnKara mainApp)
    {
        songs=new Vector();
        // Holds the list and the status label, so run() swaps the list here without touching the
        // player panel in South.
        this.contentPanel=new Panel(new BorderLayoutManager());
        this.mainApp=mainApp;
        this.setTitle("Phòng thu cá nhân");
        this.setScrollable(false);
        this.setLayout(new BorderLayoutManager());
        this.songList=new ItemList();
        this.statusLabel=new StatusLabel();
        this.statusLabel.setAlignment(4);
        this.contentPanel.add("Center",songList);
        this.contentPanel.add("South",this.statusLabel);
        this.add("Center",contentPanel);
        this.backButton=new Button("Quay lại");
        this.chooseButton=new Button("Lựa chọn");
        this.actionMenu=new ChoiceDialog(this.actionLabels,StringUtil.defaultFont.getHeight()*2);
        this.playControl=new ControlBar();
        this.playerBar=new PlaybackView();
        this.playerBar.setColors(0x999999,0, 0xFF0000);
        this.playbackControl=new TrialToggle("Nghe thử","Dừng",null,null,playControl,playerBar);
        Panel playerPanel= new PreviewListForm(this,new BorderLayoutManager());
        playerPanel.add("Center",playerBar);
        playerBar.setVisible(false);
        playerPanel.add("East",playControl);
        this.add("South",playerPanel);
        this.addCommand(chooseButton);
        this.addCommand(backButton);
        this.setActionListener(this);

        currentIndex=0;
        loadPending=true;
    }

    /**
     * Runs on a worker thread, so network calls and blocking dialogs stay off the event thread.
     * The jobs run one at a time, so two loads never fill the list together.
     */
    public final synchronized void run()
    {
        if(loadPending)
        {
            Account account=new Account();
            // Without an available account the job ends silently, and the status label keeps its
            // text.
            if(!account.isAvailable())return;
            try
            {
                statusLabel.setText("Đang tải...");
                String response=StringUtil.getConnection().getSongListEdited(
                        "vntelecom",
                        account.getUsername(),
                        String.valueOf(StringUtil.pageSize),
                        String.valueOf(pageNumber)
                );

                ResponseParser parser=new ResponseParser(response);
                parser.parse();

                // A CODE of -1 means the user has no mixed songs yet
                String code=(String) parser.get("CODE");
                // A missing CODE makes equals throw, which ends in the retry dialog below.
                if(code.equals("-1"))
                {
                    infoDialog=new MessageDialog(
                            "info.png",
                            "Thông báo",
                            "Bạn chưa có bài hát đã được ghép nhạc",
                            "Đồng ý",
                            "",false);
                    // After the notice, the screen goes to the main form and the list is left as
                    // it was.
                    mainApp.getMainForm().show();

                    return;
                }

                Vector songDetails=(Vector) parser.get("SONGS");
                // The count is parsed before songs is cleared, so a bad reply leaves the previous
                // songs in place.
                pageCount=Integer.parseInt((String)parser.get("PAGECOUNT"));
                Hashtable rec;
                songs.removeAllElements();
                for(int i=0;i<songDetails.size();i++)
                {
                    rec=(Hashtable)songDetails.elementAt(i);
                    String songCode=(String)rec.get("SONGID");
                    String songName=(String)rec.get("SONGNAME");
                    String format=(String)rec.get("FORMAT");
                    String createdAt=(String)rec.get("DATE");

                    String url=(String)rec.get("URL");
                    String rating=(String)rec.get("POINT");

                    RemoteSong song=new RemoteSong(
                            songCode,
                            songName,rating,format,
                            createdAt,
                            url
                    );

                    songs.addElement(song);
                }

                if(songs!=null)
                {
                    if(songList!=null)
                    {
                        // The list lives in contentPanel, so it is removed and re-added there
                        // rather than on the screen.
                        contentPanel.remove(songList);
                        contentPanel.refresh();
                    }

                    songList=new ItemList(songs);
                    songList.setIcon(new ImageSource("ROOM.PNG"));
                    songList.setCircular(true);
                    songList.setColumns(1);
                    songList.setActionListener(this);

                    contentPanel.add("Center",songList);
                    this.setFocus(songList);
                    // The status reads "0/0" with no pages and otherwise, for example, "2/5"; no
                    // arrow hints are added here.
                    if(pageCount==0)
                        statusLabel.setText("0/0");
                    else
                        statusLabel.setText(pageNumber+"/"+pageCount);
                    this.refresh();

                    // Reset so the first selection on the new page compares with row 0: choosing
                    // row 0 plays it when idle, and any other row just becomes current.
                    currentIndex=0;
                }
            }catch(Exception e)
            {
                infoDialog=new MessageDialog(
                        "info.png",
                        "Thông báo",
                        StringUtil.errorMessage,
                        "Thử lại",
                        "Không",false);
                // The dialog blocks until it is answered. Retry (index 0) starts a fresh load
                // thread that waits for this synchronized run() to return; any other answer goes
                // to the main form.
                if(infoDialog.getSelectedIndex()==0)
                {
                    this.startLoading();
                }else
                    mainApp.getMainForm().show();
            }
        }else
        {
            // Playback job: selectedSong writes its own state into statusLabel before isPlayable()
            // picks between playing and a retry dialog.
            selectedSong.showStatus(statusLabel);
            if(selectedSong.isPlayable())
            {
                playbackControl.setSource(selectedSong.getUrl());
                // An alternative URL, when present, is set after the main one and so takes its
                // place.
                if(selectedSong.getAltUrl()!=null)playbackControl.setSource(selectedSong.getAltUrl());
                statusLabel.setText(pageNumber+"/"+pageCount);
                // An unsupported format shows a notice, and play() is not called.
                if(playbackControl.isSupported())
                {
                    playerBar.setVisible(true);
                    playbackControl.play();
                }
                else
                {
                    infoDialog=new MessageDialog(
                            "info.png",
                            "Thông báo",
                            "Máy của bạn không hỗ trợ nghe định dạng này",
                            "Đồng ý",
                            "",false);
                }
            }else
            {
                statusLabel.setText(pageNumber+"/"+pageCount);
                infoDialog=new MessageDialog(
                        "info.png",
                        "Thông báo",
                        "Kết nối lỗi",
                        "Thử lại",
                        "Không",false);
                if(infoDialog.getSelectedIndex()==0)
                {
                    this.startPlayback();
                }
            }

        }
    }

    public final void startLoading()
    {
        this.loadPending=true;
        new Thread(this).start();
    }

    /**
     * Plays selectedSong on a new thread. Set selectedSong before calling this, because the
     * playback branch uses it directly.
     */
    private void startPlayback()
    {
        this.loadPending=false;
        new Thread(this).start();
    }

    /**
     * LEFT goes to the previous page and RIGHT to the next, but only while nothing is
     * playing; during playback the same keys seek.
     */
    public final void handleKey(int keyCode)
    {
        int mappedAction=KeyMapper.getInstance().getGameAction(keyCode);
        switch(mappedAction)
        {
            case Canvas.LEFT:
                if(!playbackControl.isPlaying())
                {
                    pageNumber--;
                    // Clamped at 1, so LEFT on page 1 fetches that page again.
                    if(pageNumber<1)pageNumber=1;
                    startLoading();
                }else
                {
                    playControl.seekBackward();
                }
                return;
            case Canvas.RIGHT:
                if(!playbackControl.isPlaying())
                {
                    pageNumber++;
                    // Before the first page is loaded pageCount is 0, and page 1 is asked for again.
                    if(pageNumber>pageCount)pageNumber=Math.max(1,pageCount);
                    startLoading();
                }else
                {
                    playControl.seekForward();
                }
                return;
        }
        super.handleKey(keyCode);
    }

    /**
     * Presses inside the control bar, edges included, are only recorded and never reach the base
     * screen.
     */
    public final void pointerPressed(int xPos,int yPos)
    {
        // Remember where a drag on the control bar started
        if(xPos>=playControl.getX()
                && xPos<=playControl.getX()+playControl.getWidth()
                && yPos>=playControl.getY()
                && yPos<=playControl.getY()+playControl.getHeight())
        {
            pressX=xPos;
        }else
            super.pointerPressed(xPos,yPos);
    }

    public final void pointerReleased(int xPos,int yPos)
    {
        if(xPos>=playControl.getX()
                && xPos<=playControl.getX()+playControl.getWidth()
                && yPos>=playControl.getY()
                && yPos<=playControl.getY()+playControl.getHeight())
        {
            // A release right of the press seeks forward, otherwise backward: a press at 40 and
            // release at 60 seeks forward, while a tap at 40 seeks backward.
            if(xPos>pressX)
            {
                playControl.seekForward();
            }else
            {
                playControl.seekBackward();
            }
        }else
            super.pointerReleased(xPos,yPos);
    }

    /**
     * Acts by event source: the song list, the choose command or the back command.
     */
    public final void handleCommand(ActionEvent event)
    {
        Object src=event.getSource();
        if(src.equals(songList))
        {
            if(songList!=null)
            {
                if(songs.size()<=0)return;

                int selectedIndex=songList.getSelectedIndex();
                // With currentIndex 0, choosing row 0 plays it, or stops it if it is playing.
                // Choosing row 2 stops any playback and makes 2 current, so a second choice of row
                // 2 plays it.
                if(selectedIndex==currentIndex)
                {
                    if(!playbackControl.isPlaying())
                    {
                        selectedSong=(RemoteSong) songList.getSelectedItem();
                        startPlayback();
                    }else
                    {
                        playbackControl.stop();
                    }
                }else
                {
                    if(playbackControl.isPlaying())
                        playbackControl.stop();

                    currentIndex=selectedIndex;
                }
            }
            this.refresh();
        }else if(src.equals(chooseButton))
        {
            // The menu is shown against the right edge and read after showAt returns; each label
            // check below uses that one answer.
            actionMenu.getRoot().showAt(this.getWidth()-actionMenu.getWidth(),0, 0, 0, false, true);
            if(actionMenu.getSelectedLabel().equals("Tải về"))
            {
                // Filled from the highlighted row only when no song has been played yet; otherwise
                // the last played song is the one downloaded.
                if(selectedSong==null)selectedSong=(RemoteSong)songList.getSelectedItem();
                if(selectedSong!=null && !selectedSong.getId().equals(""))
                {
                    // The message is built first but sent only if the first button, "Có", is
                    // chosen.
                    SmsMessage msg=new SmsMessage("8520","VK3 "+selectedSong.getId());
                    infoDialog=new MessageDialog(
                            "info.png",
                            "Thông báo",
                            "Chương trình sẽ gửi tin nhắn tới đầu số 8520 để tải bài hát này về. Trị giá tin nhắn là 5000. Bạn có muốn tải về không?",
                            "Có",
                            "Không",false);
                    if(infoDialog.getSelectedIndex()==0)
                        msg.send();
                }
            }

            if(actionMenu.getSelectedLabel().equals("Gửi tặng bạn bè"))
            {
                InputDialog numberPanel=new InputDialog(
                        "Số điện thoại gửi tặng",
                        TextField.NUMERIC);
                numberPanel.getRoot().showAt(this.getWidth()-StringUtil.defaultFont.getHeight()*5,0, 0, 0, true, true);

                if(selectedSong==null)selectedSong=(RemoteSong) songList.getSelectedItem();
                // A null text, no song or an empty id ends the command without a message.
                if(numberPanel.getText()==null || selectedSong==null || selectedSong.getId().equals(""))return;
                // The gift body is "VK4", the entered number and the song id, separated by single
                // spaces.
                SmsMessage msg=new SmsMessage("8520","VK4 "+numberPanel.getText()+" "+selectedSong.getId());
                infoDialog=new MessageDialog(
                        "info.png",
                        "Thông báo",
                        "Chương trình sẽ gửi tin nhắn tới đầu số 8520 gửi tặng bài hát này cho số điện thoại "+numberPanel.getText()+
                                ".Trị giá tin nhắn là 5000. Bạn có muốn gửi tặng không?",
                        "Có",
                        "Không",false);
                if(infoDialog.getSelectedIndex()==0)
                    msg.send();
            }
            return;
        }else if(src.equals(backButton))
        {
            if(playbackControl.isPlaying())
                playbackControl.stop();
            mainApp.getMainForm().show();
            return;
        }
    }
}

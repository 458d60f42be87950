/*
 * Shows one server page at a time of either artists (type 1) or subjects (type 2), and opens the
 * matching song list for a chosen entry. reload() starts a new thread on this Runnable. run()
 * fetches the page at pageIndex, turns each parsed record into a CatalogItem in items, and then
 * swaps in a fresh ItemList and a title showing the page position. handleKey moves pageIndex
 * before reloading, and handleCommand opens a song list, a search panel or the main form. The
 * constructor only lays out the screen.
 */
package Form;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.ActionEvent;
import unnamed.ActionEventListener;
import unnamed.BorderLayoutManager;
import unnamed.Button;
import unnamed.CatalogItem;
import unnamed.ImageSource;
import unnamed.ItemList;
import unnamed.KeyMapper;
import unnamed.MessageDialog;
import unnamed.ResponseParser;
import unnamed.Screen;
import unnamed.SongPanel;
import unnamed.StatusLabel;
import unnamed.StringUtil;

////LIST CAT
public final class CategoryForm extends Screen implements ActionEventListener, Runnable
{
    private int pageIndex=1;
    private int pageCount=0;
    private int type;
    private Vector items;
    private ItemList itemList;
    private Button searchButton;
    private Button backButton;
    private MessageDialog errorDialog;
    private StatusLabel titleLabel;
    private vnKara mainApp;

    public CategoryForm(vnKara mainApp,int type)
    {
        this.items=new Vector();
        this.type=type;
        this.mainApp=mainApp;
        this.setScrollable(false);
        this.setLayout(new BorderLayoutManager());
        this.titleLabel=new StatusLabel();
        // Only types 1 and 2 set a title here or a request in run(); any other type leaves the
        // label empty.
        if(this.type==1)this.titleLabel.setText("Ca sĩ");
        if(this.type==2)this.titleLabel.setText("Thể loại");
        this.titleLabel.getStyle().setFont(StringUtil.defaultFont);
        this.titleLabel.getStyle().setAlignment((byte) 6);
        this.titleLabel.getStyle().setForegroundColor(0x666666);
        this.titleLabel.getStyle().setBackgroundColor(0x999999);
        this.add("North",titleLabel);
        this.itemList=new ItemList();
        this.add("Center",itemList);
        this.searchButton=new Button("Tìm kiếm");
        this.backButton=new Button("Quay lại");
        this.addCommand(searchButton);
        this.addCommand(backButton);
        this.setActionListener(this);
        pageIndex=1;
    }

    /**
     * Because this is synchronized, runs started by quick key presses fetch and rebuild the list
     * one after another instead of overlapping.
     */
    public final synchronized void run()
    {
        // This title stays if the page count is 0 or the load fails, because only the success path
        // replaces it.
        this.setTitle("Đang tải...");
        try
        {
            String response="";
            String recordTag="";
            String idTag="";
            String nameTag="";

            // The type picks both the request and the tags used to read the reply: the record
            // list, the id field and the name field.
            if(this.type==1)
            {
                response=StringUtil.getConnection().getArtists(
                        "vntelecom",
                        String.valueOf(StringUtil.pageSize),
                        String.valueOf(pageIndex)
                );

                recordTag="ARTIRTS";
                idTag="ARTIRTID";
                nameTag="ARTIRTNAME";
            }
            if(this.type==2)
            {
                response=StringUtil.getConnection().getSubjects(
                        "vntelecom",
                        "0",
                        String.valueOf(StringUtil.pageSize),
                        String.valueOf(pageIndex)
                );

                recordTag="SUBJECTS";
                idTag="SUBJECTID";
                nameTag="SUBJECTNAME";
            }

            // The parsed reply must hold a Vector of Hashtables keyed by idTag and nameTag under
            // recordTag, plus a PAGECOUNT string. A missing PAGECOUNT makes parseInt throw, which
            // ends in the dialog below.
            ResponseParser parser=new ResponseParser(response);
            parser.parse();

            Vector itemDetails=(Vector) parser.get(recordTag);
            pageCount=Integer.parseInt((String)parser.get("PAGECOUNT"));
            Hashtable rec;
            // items is cleared only after the count has parsed, so a failed reply leaves the
            // earlier entries in it.
            items.removeAllElements();
            for(int i=0;i<itemDetails.size();i++)
            {
                rec=(Hashtable)itemDetails.elementAt(i);
                String id=(String)rec.get(idTag);
                String name=(String)rec.get(nameTag);

                CatalogItem catItem=new CatalogItem(id,name);

                items.addElement(catItem);
            }

            if(pageCount>0)
            {
                if(itemList!=null)
                {
                    remove(itemList);
                    refresh();
                }
                itemList=new ItemList(items);
                if(this.type==1)itemList.setIcon(new ImageSource("ARTIRT.PNG"));
                if(this.type==2)itemList.setIcon(new ImageSource("CAT.PNG"));
                itemList.setCircular(true);
                itemList.setColumns(1);
                itemList.setActionListener(this);
                this.add("Center",itemList);

                // Arrows show which ways have more pages. With pageCount 3, page 1 reads "1/3>",
                // page 2 reads "<2/3>" and page 3 reads "<3/3"; a single page reads just "1/1".
                String titleStr=pageIndex+"/"+pageCount;
                if(pageCount>1)
                {
                    if(pageIndex==1)
                    {
                        titleStr+=">";
                    }else if(pageIndex==pageCount)
                    {
                        titleStr="<"+titleStr;
                    }else
                    {
                        titleStr="<"+titleStr+">";
                    }
                }
                this.setTitle(titleStr);
                this.setFocus(itemList);
                this.refresh();
            }
        }catch(Exception ex)
        {
            // Any failure (network, parse or cast) ends here. The dialog blocks until it is
            // answered, and index 0 is the retry button.
            ex.printStackTrace();
            errorDialog=new MessageDialog(
                    "info.png",
                    "Thông báo",
                    StringUtil.errorMessage,
                    "Thử lại",
                    "Không",false);
            if(errorDialog.getSelectedIndex()==0)
            {
                // reload() starts another thread, which waits for this synchronized run() to
                // return before it fetches.
                this.reload();
            }
        }
    }

    public final void reload()
    {
        new Thread(this).start();
    }

    /**
     * LEFT and RIGHT, as mapped game actions, change the page and are consumed; every other key
     * goes to the base screen.
     */
    public final void handleKey(int keyCode)
    {
        int mappedAction=KeyMapper.getInstance().getGameAction(keyCode);
        switch(mappedAction)
        {
            case Canvas.LEFT:
                pageIndex--;
                if(pageIndex<1)pageIndex=1;

                this.reload();
                return;
            case Canvas.RIGHT:
                // On the last page, RIGHT clamps back to pageCount and fetches that page again.
                pageIndex++;
                // Before the first page is loaded pageCount is 0, and page 1 is asked for again.
                if(pageIndex>pageCount)pageIndex=Math.max(1,pageCount);
                this.reload();
                return;
        }
        super.handleKey(keyCode);
    }

    public final void handleCommand(ActionEvent event)
    {
        Object src=event.getSource();
        if(src.equals(itemList))
        {
            CatalogItem item=(CatalogItem)itemList.getSelectedItem();
            String catID=item.getId();
            // The chosen song screen is given this kind's parent form, reset to page 1 and given a
            // header with the item name. It is then shown and loaded with songs filtered by catID.
            if(this.type==1)
            {
                mainApp.getSongCatByArtirt().setParentForm(mainApp.getArtirtForm());
                mainApp.getSongCatByArtirt().setHeaderText(item.getName());
                mainApp.getSongCatByArtirt().resetPageIndex(1);
                mainApp.getSongCatByArtirt().setHeaderText("Ca sĩ"+"-"+item.getName());
                mainApp.getSongCatByArtirt().show();
                mainApp.getSongCatByArtirt().loadFiltered(catID);
            }
            if(this.type==2)
            {
                mainApp.getSongCatBySubject().setParentForm(mainApp.getSubjectForm());
                mainApp.getSongCatBySubject().setHeaderText("Thể loại"+"-"+item.getName());
                mainApp.getSongCatBySubject().resetPageIndex(1);
                mainApp.getSongCatBySubject().show();
                mainApp.getSongCatBySubject().loadFiltered(catID);
            }
            return;
        }else if(src.equals(searchButton))
        {
            // The search panel is shown seven font heights from the right edge, and its keyword is
            // read after showAt returns; a null keyword skips the search.
            SongPanel keyPanel=new SongPanel("Tìm kiếm");
            keyPanel.getRoot().showAt(
                    this.getWidth()-StringUtil.defaultFont.getHeight()*7,
                    0, 0, 0, true, true);
            if(keyPanel.getKeyword()!=null)
            {
                String key=keyPanel.getKeyword();
                // A leading "@" is cut only from the keyword shown in the header; searchSongs gets
                // the keyword as typed.
                if(key.indexOf("@")==0)key=key.substring(1);
                mainApp.getSongCatBySearch().resetPageIndex(1);
                mainApp.getSongCatBySearch().setHeaderText("Kết quả tìm kiếm từ khóa:"+key);
                mainApp.getSongCatBySearch().show();
                mainApp.getSongCatBySearch().setParentForm(this);
                mainApp.getSongCatBySearch().searchSongs(keyPanel.getKeyword());
            }
            return;
        }else if(src.equals(backButton))
        {
            mainApp.getMainForm().show();
            return;
        }
    }

    public final void resetPage(int pageNumber)
    {
        pageIndex=1;
    }
}

/*
 * Builds a titled search form with a keyword field, two check boxes choosing a song or singer
 * search, and OK and stop commands, and turns the user's choice into a keyword string. The
 * instance listens to both check boxes and to the container's commands, and handleCommand tells
 * them apart by event source. Callers read the result through getKeyword after the container
 * refreshes: the keyword after OK, or null after stop.
 */
package unnamed;

public final class SongPanel implements ActionEventListener  {

    private Container root;
    private Selection keywordField;
    private CheckBox singerCheck;
    private CheckBox songCheck;
    private Button okButton;
    private Button stopButton;
    /**
     * Result of the last OK or stop; null until one of them is pressed.
     */
    private String keyword;

    public SongPanel(String title) {
        super();
        this.root = new Container(title);
        this.setupRoot(this.root);
        this.keywordField = new Selection();
        this.root.add(this.keywordField);
        Panel options = new Panel(new GridLayout(1, 2));
        this.songCheck = new CheckBox("Bài hát");
        this.singerCheck = new CheckBox("Ca sĩ");
        // Song search is the initial choice.
        this.songCheck.setChecked(true);
        this.songCheck.getSelectedStyle().setForegroundColor(0xCCCCCC);
        this.singerCheck.getSelectedStyle().setForegroundColor(0xCCCCCC);
        this.songCheck.getUnselectedStyle().setForegroundColor(0x999999);
        this.singerCheck.getUnselectedStyle().setForegroundColor(0x999999);
        options.add(this.songCheck);
        options.add(this.singerCheck);
        this.songCheck.setActionListener(this);
        this.singerCheck.setActionListener(this);
        this.root.add(options);
        this.okButton = new Button("Đồng ý");
        this.stopButton = new Button("Dừng");
        this.root.addCommand(this.okButton);
        this.root.addCommand(this.stopButton);
        // OK and stop reach handleCommand through this listener, the same path the check boxes
        // use.
        this.root.setActionListener(this);
    }

    public String getKeyword() {
        return this.keyword;
    }

    private void setupRoot(Container container) {
        container.setScrollable(false);
        container.setOpaque(true);
        container.setBorder(new Border(2));
    }

    public Container getRoot() {
        return this.root;
    }

    public void handleCommand(ActionEvent event) {
        Object source = event.getSource();
        if (source.equals(this.okButton)) {
            // a leading "@" marks a search by singer
            if (!this.songCheck.isChecked()) {
                this.keyword = "@" + this.keywordField.getText();
            } else {
                this.keyword = this.keywordField.getText();
            }

            // The refresh follows the keyword update so the new value is already stored when the
            // container redraws.
            this.root.refresh();
        } else if (source.equals(this.stopButton)) {
            this.keyword = null;
            this.root.refresh();
        } else {
            // Clicking either box forces it on and the other off, so the pair behaves like radio
            // buttons, and clicking an already checked box keeps it checked.
            if (source.equals(this.songCheck)) {
                this.songCheck.setChecked(true);
                this.singerCheck.setChecked(false);
            }

            if (source.equals(this.singerCheck)) {
                this.songCheck.setChecked(false);
                this.singerCheck.setChecked(true);
            }

        }
    }
}

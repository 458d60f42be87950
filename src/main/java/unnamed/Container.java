/*
 * Implements a dialog screen on top of Screen. createDialog builds one from content, buttons, an
 * optional icon and an optional timeout, shows it, and returns the Button that was chosen. reshow
 * does the showing: in a fixed rectangle once showAt has set top, modally otherwise, or packed.
 * result is cleared before each show, filled by onResult with the first command pressed, and read
 * when the show call returns. dismissed is set by dismiss, by onResult for closing commands, or by
 * checkDeadline once the timeout passes, and sizeChanged rescales and shares out the pane and
 * frame margins when the size changes.
 */
package unnamed;

import java.util.Hashtable;

public final class Container extends Screen
{
    /**
     * Set by dismiss and cleared whenever the dialog is shown; shouldDismiss reports it.
     */
    private boolean                     dismissed;
    /**
     * Absolute time in milliseconds at which the dialog dismisses itself; 0 means no timeout.
     */
    private long                        deadline;
    /**
     * First button reported to onResult since the last show; showAt and createDialog return it.
     */
    private Button                      result;
    /**
     * Once setClosed runs it stays true. Every onResult call then goes to dismiss, which only sets
     * dismissed and does not call the superclass.
     */
    private boolean                     closed;
    /**
     * Passed to KeyMapper's signal on dismissal when above 0.
     */
    private int                         alertType;
    /**
     * -1 until showAt runs; reshow uses a value above -1 to show again in the same rectangle.
     */
    private int                         top;
    private int                         bottom;
    private int                         left;
    private int                         right;
    private boolean                     includeTitle;
    /**
     * When true, sizeChanged rescales margins for the new size; it is shared by all instances.
     */
    private static boolean              autoScale;
    /**
     * When true, a button whose closesDialog is true dismisses the dialog.
     */
    private boolean                     dismissOnCommand;
    private boolean                     modal;
    private static int                  defaultAlertType;
    
    static {
        Container.autoScale = true;
        Container.defaultAlertType = 4;
    }
    
    public Container(final String title) {
        this();
        this.setTitle(title);
    }
    
    public Container() {
        this("Dialog", "DialogTitle");
    }
    
    /**
     * Styles the content pane and title, clears transparency and background image, and sets top to
     * -1, so reshow uses a modal show until showAt supplies a rectangle.
     */
    private Container(final String styleName, final String titleStyleName) {
        this.top = -1;
        this.dismissOnCommand = true;
        this.modal = true;
        this.getContentPane().setStyleName(styleName);
        this.getTitleLabel().setStyleName(titleStyleName);
        super.getStyle().setTransparency(0);
        super.getStyle().setBackgroundImage(null);
        this.setScrollable(false);
        this.setOwner(this);
    }
    
    public final void addLayoutItem(final LayoutData data) {
        this.getContentPane().setStyle(data);
    }
    
    /**
     * Clears both effects, so later shows and dismissals run without a transition.
     */
    final void handleEvent(final ActionEvent event) {
        this.setExitEffect(null);
        this.setEntryEffect(null);
    }
    
    public final Button show(final int top, final int bottom, final int left, final int right, final boolean includeTitle) {
        // Only top, left and right are used. bottom is passed as 0, and title and modality are always on.
        return this.showAt(top, 0, left, right, true, true);
    }
    
    /**
     * Stores the rectangle and flags so reshow can repeat them, clears dismissed and result, then
     * shows through showInRect. The returned result is whatever onResult recorded before
     * showInRect returned, or null.
     */
    public final Button showAt(final int top, final int bottom, final int left, final int right, final boolean includeTitle, final boolean modal) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.includeTitle = includeTitle;
        this.dismissed = false;
        this.modal = modal;
        this.result = null;
        super.showInRect(top, bottom, left, right, includeTitle, modal, false);
        return this.result;
    }
    
    /**
     * Only when autoScale is on and the size really changed, the pane and frame margins are scaled
     * by the width and height ratios. If content plus margins then no longer fit, the margins are
     * dropped or the spare space is shared between the two sides. The superclass is told of the
     * new size in every case.
     */
    final void sizeChanged(final int width, final int height) {
        if (Container.autoScale) {
            final int oldWidth = this.getWidth();
            final int oldHeight = this.getHeight();
            if (oldWidth != width || oldHeight != height) {
                // Margins 0 and 2 scale with height, 1 and 3 with width. For example, going from
                // 240 to 480 wide gives widthScale 2.0, so a left margin of 12 becomes 24.
                final float widthScale = (float)width / oldWidth;
                final float heightScale = (float)height / oldHeight;
                final LayoutData paneStyle = this.getContentPane().getStyle();
                paneStyle.setMargin(0, (int)(paneStyle.getMargin(0) * heightScale));
                paneStyle.setMargin(2, (int)(paneStyle.getMargin(2) * heightScale));
                paneStyle.setMargin(1, (int)(paneStyle.getMargin(1) * widthScale));
                paneStyle.setMargin(3, (int)(paneStyle.getMargin(3) * widthScale));
                final LayoutData frameStyle = this.getStyle();
                frameStyle.setMargin(0, (int)(frameStyle.getMargin(0) * heightScale));
                frameStyle.setMargin(1, (int)(frameStyle.getMargin(1) * widthScale));
                frameStyle.setMargin(3, (int)(frameStyle.getMargin(3) * widthScale));
                if (height < frameStyle.getMargin(0) + paneStyle.getMargin(0) + paneStyle.getMargin(2) + this.getContentPane().getPreferredHeight()) {
                    // Content taller than the whole height: the vertical margins are zeroed.
                    if (height < this.getContentPane().getPreferredHeight()) {
                        paneStyle.setMargin(0, 0);
                        paneStyle.setMargin(2, 0);
                        frameStyle.setMargin(0, 0);
                    }
                    else {
                        // Share the remaining height between the top and bottom margins
                        int spareHeight = height - this.getContentPane().getPreferredHeight();
                        // Height taken by the soft button bar is subtracted before the split; what
                        // is left is never below 0.
                        if (this.getSoftButtonCount() > 0) {
                            spareHeight = Math.max(0, spareHeight - this.getSoftButton(0).getParent().getHeight());
                        }
                        final int topMargin = frameStyle.getMargin(0) + paneStyle.getMargin(0);
                        final int bottomMargin = paneStyle.getMargin(2);
                        int newTop;
                        int newBottom;
                        // The ratio is the smaller margin over the larger, not over their sum.
                        // With spareHeight 100, top 20 and bottom 60, the ratio is 0.333, giving
                        // newTop 33 and newBottom 66. If both margins are 0 the ratio is NaN and
                        // both values cast to 0.
                        if (topMargin <= bottomMargin) {
                            final float ratio = (float)topMargin / bottomMargin;
                            newTop = (int)(spareHeight * ratio);
                            newBottom = (int)(spareHeight * (1.0f - ratio));
                        }
                        else {
                            final float ratio = (float)bottomMargin / topMargin;
                            newBottom = (int)(spareHeight * ratio);
                            newTop = (int)(spareHeight * (1.0f - ratio));
                        }
                        // The new top replaces the frame's top margin, or the pane's when the
                        // frame's is 0.
                        if (frameStyle.getMargin(0) == 0) {
                            paneStyle.setMargin(0, newTop);
                        }
                        else {
                            frameStyle.setMargin(0, newTop);
                        }
                        paneStyle.setMargin(2, newBottom);
                    }
                }
                if (width < paneStyle.getMargin(1) + paneStyle.getMargin(3) + this.getContentPane().getPreferredWidth()) {
                    // Content wider than the whole width: both sides of the pane and frame are
                    // zeroed.
                    if (width < this.getContentPane().getPreferredWidth()) {
                        paneStyle.setMargin(1, 0);
                        paneStyle.setMargin(3, 0);
                        frameStyle.setMargin(1, 0);
                        frameStyle.setMargin(3, 0);
                    }
                    else {
                        // Share the remaining width between the left and right margins
                        final int spareWidth = width - this.getContentPane().getPreferredWidth();
                        final int leftMargin = paneStyle.getMargin(1);
                        final int rightMargin = paneStyle.getMargin(3);
                        int newLeft;
                        int newRight;
                        // The same smaller-over-larger split as for the height, and the result is
                        // written to both the pane and the frame.
                        if (leftMargin <= rightMargin) {
                            final float ratio = (float)leftMargin / rightMargin;
                            newLeft = (int)(spareWidth * ratio);
                            newRight = (int)(spareWidth * (1.0f - ratio));
                        }
                        else {
                            final float ratio = (float)rightMargin / leftMargin;
                            newRight = (int)(spareWidth * ratio);
                            newLeft = (int)(spareWidth * (1.0f - ratio));
                        }
                        paneStyle.setMargin(1, newLeft);
                        paneStyle.setMargin(3, newRight);
                        frameStyle.setMargin(1, newLeft);
                        frameStyle.setMargin(3, newRight);
                    }
                }
            }
        }
        super.sizeChanged(width, height);
    }
    
    /**
     * Shows a one-button message and returns true only when that button was the result. text is
     * looked up as a key in the current resource bundle and replaced by the value found. With no
     * bundle or no entry, it is shown as given.
     */
    public static boolean showMessage(final String title, final String text, final String okLabel, final String cancelLabel) {
        final Button button = new Button(okLabel);
        final Button[] array = new Button[] { button };
        String localizedText = text;
        final Hashtable bundle;
        if ((bundle = Resources.getInstance().getBundle()) != null && localizedText != null) {
            final Object value;
            if ((value = bundle.get(localizedText)) != null) {
                localizedText = (String)value;
            }
        }
        final MessageText comp = new MessageText(localizedText, 3, 30);
        comp.setStyle(Resources.getInstance().getStyle("DialogBody"));
        comp.setSelectedStyle(Resources.getInstance().getSelectedStyle("DialogBody"));
        comp.setFocusable(false);
        return createDialog(title, comp, button, array, Container.defaultAlertType, null, 0L, null) == button;
    }
    
    /**
     * Shows comp with the given buttons, using the default alert type and no icon, timeout or
     * effect. Returns the button chosen, or null.
     */
    public static Button showCentered(final String title, final Component comp, final Button[] array) {
        return createDialog(null, comp, null, array, Container.defaultAlertType, null, 0L, null);
    }
    
    /**
     * Builds a fresh dialog: adds the buttons as commands, puts comp in the centre and the icon to
     * the east, and arms the timeout. It then shows the dialog through reshow and returns its
     * result. A single button becomes the default, and with two buttons the second is the default
     * only when no separate button was given.
     */
    private static Button createDialog(final String title, final Component comp, final Button button, final Button[] array, final int alertType, final FontImage icon, final long timeout, final Effect effect) {
        final Container container = new Container(title);
        container.alertType = alertType;
        container.setEntryEffect(effect);
        container.setExitEffect(effect);
        container.result = null;
        container.setLayout(new BorderLayoutManager());
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                container.addCommand(array[i]);
            }
            if (array.length == 1) {
                container.setDefaultButton(array[0]);
            }
            else if (array.length == 2 && button == null) {
                container.setDefaultButton(array[1]);
            }
        }
        container.add("Center", comp);
        if (icon != null) {
            container.add("East", new StatusLabel(icon));
        }
        // timeout is in milliseconds from now. checkDeadline dismisses once it passes.
        if (timeout != 0L) {
            container.deadline = timeout + System.currentTimeMillis();
            container.registerAnimation(container);
        }
        if (comp.isScrollable()) {
            container.setScrollable(false);
        }
        // top is still -1 here, so reshow takes the modal branch, since modal defaults to true.
        container.reshow();
        return container.result;
    }
    
    /**
     * Signals only a positive alertType, so 0 or below signals nothing.
     */
    protected final void onDismissed() {
        if (this.alertType > 0) {
            KeyMapper.getInstance().signal(this.alertType);
        }
    }
    
    /**
     * Clears dismissed and shows the dialog again the same way as before: in the showAt rectangle
     * when top is above -1, modally when modal is set, otherwise packed.
     */
    public final void reshow() {
        this.dismissed = false;
        if (this.top > -1) {
            this.showAt(this.top, this.bottom, this.left, this.right, this.includeTitle, this.modal);
        }
        else if (this.modal) {
            super.showModal(false);
        }
        else {
            this.modal = false;
            this.dismissed = false;
            if (this.top > -1) {
                this.showAt(this.top, this.bottom, this.left, this.right, this.includeTitle, false);
            }
            else {
                this.showPacked(false, false);
            }
        }
    }
    
    /**
     * Marks the dialog dismissed; the superclass dismiss runs only while closed is not set.
     */
    public final void dismiss() {
        this.dismissed = true;
        if (!this.closed) {
            super.dismiss();
        }
    }
    
    /**
     * Only the first button since the last show is kept as result. The dialog is dismissed when
     * closed is set, or when dismissOnCommand is on and the button's closesDialog is true.
     */
    protected final void onResult(final Button button) {
        if (this.result == null) {
            this.result = button;
        }
        if (this.closed || (this.dismissOnCommand && button.closesDialog())) {
            this.dismiss();
        }
    }
    
    /**
     * Runs the deadline check for its side effect and returns false in every case.
     */
    public final boolean checkTimeout() {
        this.checkDeadline();
        return false;
    }
    
    /**
     * Once the deadline passes it is reset to 0 before dismissing, so the timeout fires only once.
     */
    private boolean checkDeadline() {
        if (this.deadline != 0L && System.currentTimeMillis() >= this.deadline) {
            this.deadline = 0L;
            this.dismiss();
            return true;
        }
        return false;
    }
    
    /**
     * Walks back through previous screens, skipping dialogs, to the first screen that is not a
     * Container. If one is found, the pointer position is stored on it and it is repainted before
     * this dialog handles the press. If the chain holds only dialogs, the press goes straight to
     * the superclass.
     */
    protected final void pointerPressed(final int x, final int y) {
        Screen screen;
        if ((screen = this.getPreviousScreen()) != null) {
            while (screen instanceof Container) {
                if ((screen = screen.getPreviousScreen()) == null) {
                    super.pointerPressed(x, y);
                    return;
                }
            }
            screen.setLastPointer(new PointerEvent(x, y));
            screen.setRepaintPending(true);
            screen.repaint();
        }
        super.pointerPressed(x, y);
    }
    
    final boolean isClosed() {
        return this.closed;
    }
    
    /**
     * Sets closed to true whatever the argument is.
     */
    final void setClosed(final boolean closed) {
        this.closed = true;
    }
    
    /**
     * True when dismissed is set or the deadline has just passed, in which case checkDeadline also
     * dismisses.
     */
    final boolean shouldDismiss() {
        return this.dismissed || this.checkDeadline();
    }
}

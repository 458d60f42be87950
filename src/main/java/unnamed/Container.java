package unnamed;

import java.util.Hashtable;

/**
 * Dialog screen. result keeps the first button reported through onResult and stays null if the
 * dialog closes without one.
 */
public final class Container extends Screen
{
    private boolean                     dismissed;
    private long                        deadline;
    private Button                      result;
    private boolean                     closed;
    private int                         alertType;
    private int                         top;
    private int                         bottom;
    private int                         left;
    private int                         right;
    private boolean                     includeTitle;
    private static boolean              autoScale;
    private boolean                     dismissOnCommand;
    private boolean                     modal;
    private static int                  defaultAlertType;
    
    static {
        Container.autoScale = true;
        Container.defaultAlertType = 4;
    }
    
    public Container(final String s) {
        this();
        this.setTitle(s);
    }
    
    public Container() {
        this("Dialog", "DialogTitle");
    }
    
    private Container(final String s, final String textID) {
        // top -1 means no explicit rectangle. reshow uses it to choose between showAt and a modal
        // or packed show.
        this.top = -1;
        this.dismissOnCommand = true;
        this.modal = true;
        this.getContentPane().setStyleName(s);
        this.getTitleLabel().setStyleName(textID);
        super.getStyle().setTransparency(0);
        super.getStyle().setBackgroundImage((FontImage)null);
        this.setScrollable(false);
        this.setOwner(this);
    }
    
    public final void addLayoutItem(final LayoutData data) {
        this.getContentPane().setStyle(data);
    }
    
    final void handleEvent(final ActionEvent event) {
        this.setExitEffect((Effect)null);
        this.setEntryEffect((Effect)null);
    }
    
    public final Button show(final int n, final int n2, final int n3, final int n4, final boolean b) {
        // Only n, n3 and n4 are used. bottom is passed as 0, and title and modality are always on.
        return this.showAt(n, 0, n3, n4, true, true);
    }
    
    public final Button showAt(final int i, final int j, final int k, final int l, final boolean b, final boolean b2) {
        this.top = i;
        this.bottom = j;
        this.left = k;
        this.right = l;
        this.includeTitle = b;
        this.dismissed = false;
        this.modal = b2;
        this.result = null;
        super.showInRect(i, j, k, l, b, b2, false);
        return this.result;
    }
    
    /**
     * Margin indices 0 and 2 are vertical and scale with height; 1 and 3 are horizontal and scale
     * with width. For example, width 240 to 320 turns a side margin of 6 into 8. Frame margin 2 is
     * never scaled.
     */
    final void sizeChanged(final int n, final int n2) {
        if (Container.autoScale) {
            final int g = this.getWidth();
            final int h = this.getHeight();
            if (g != n || h != n2) {
                final float n3 = (float)n / g;
                final float n4 = (float)n2 / h;
                final LayoutData paneStyle = this.getContentPane().getStyle();
                paneStyle.setMargin(0, (int)(paneStyle.getMargin(0) * n4));
                paneStyle.setMargin(2, (int)(paneStyle.getMargin(2) * n4));
                paneStyle.setMargin(1, (int)(paneStyle.getMargin(1) * n3));
                paneStyle.setMargin(3, (int)(paneStyle.getMargin(3) * n3));
                final LayoutData frameStyle = this.getStyle();
                frameStyle.setMargin(0, (int)(frameStyle.getMargin(0) * n4));
                frameStyle.setMargin(1, (int)(frameStyle.getMargin(1) * n3));
                frameStyle.setMargin(3, (int)(frameStyle.getMargin(3) * n3));
                // If the content plus its margins is taller than the new height, the margins are
                // dropped when the content alone does not fit. Otherwise the leftover height is
                // split between them.
                if (n2 < frameStyle.getMargin(0) + paneStyle.getMargin(0) + paneStyle.getMargin(2) + this.getContentPane().getPreferredHeight()) {
                    if (n2 < this.getContentPane().getPreferredHeight()) {
                        paneStyle.setMargin(0, 0);
                        paneStyle.setMargin(2, 0);
                        frameStyle.setMargin(0, 0);
                    }
                    else {
                        // Share the remaining height between the top and bottom margins
                        int n5 = n2 - this.getContentPane().getPreferredHeight();
                        // Height taken by the soft button bar is subtracted before the split; what
                        // is left is never below 0.
                        if (this.getSoftButtonCount() > 0) {
                            n5 = Math.max(0, n5 - this.getSoftButton(0).getParent().getHeight());
                        }
                        final int n7 = frameStyle.getMargin(0) + paneStyle.getMargin(0);
                        final int n8 = paneStyle.getMargin(2);
                        int n9;
                        int n10;
                        // The ratio is the smaller margin over the larger. With top 10, bottom 30
                        // and 80 spare, the ratio is 0.333, so top gets 26 and bottom 53. If both
                        // margins are 0, the ratio is NaN and both casts give 0.
                        if (n7 <= n8) {
                            final float ratio = (float)n7 / n8;
                            n9 = (int)(n5 * ratio);
                            n10 = (int)(n5 * (1.0f - ratio));
                        }
                        else {
                            final float ratio = (float)n8 / n7;
                            n10 = (int)(n5 * ratio);
                            n9 = (int)(n5 * (1.0f - ratio));
                        }
                        // The top share goes to the pane when the frame has no top margin,
                        // otherwise to the frame.
                        if (frameStyle.getMargin(0) == 0) {
                            paneStyle.setMargin(0, n9);
                        }
                        else {
                            frameStyle.setMargin(0, n9);
                        }
                        paneStyle.setMargin(2, n10);
                    }
                }
                if (n < paneStyle.getMargin(1) + paneStyle.getMargin(3) + this.getContentPane().getPreferredWidth()) {
                    if (n < this.getContentPane().getPreferredWidth()) {
                        paneStyle.setMargin(1, 0);
                        paneStyle.setMargin(3, 0);
                        frameStyle.setMargin(1, 0);
                        frameStyle.setMargin(3, 0);
                    }
                    else {
                        // Share the remaining width between the left and right margins
                        final int n11 = n - this.getContentPane().getPreferredWidth();
                        final int n12 = paneStyle.getMargin(1);
                        final int n13 = paneStyle.getMargin(3);
                        int n14;
                        int n15;
                        if (n12 <= n13) {
                            final float ratio = (float)n12 / n13;
                            n14 = (int)(n11 * ratio);
                            n15 = (int)(n11 * (1.0f - ratio));
                        }
                        else {
                            final float ratio = (float)n13 / n12;
                            n15 = (int)(n11 * ratio);
                            n14 = (int)(n11 * (1.0f - ratio));
                        }
                        paneStyle.setMargin(1, n14);
                        paneStyle.setMargin(3, n15);
                        frameStyle.setMargin(1, n14);
                        frameStyle.setMargin(3, n15);
                    }
                }
            }
        }
        super.sizeChanged(n, n2);
    }
    
    public static boolean showMessage(final String s, final String text, final String s2, final String s3) {
        final Button button = new Button(s2);
        final String s8 = null;
        // s8 is null, so the array always holds just the one button.
        final Button[] array = (s8 != null) ? new Button[] { new Button(s8), button } : new Button[] { button };
        String s10 = text;
        final Hashtable bundle;
        // The text is used as a resource bundle key and is shown as-is when no entry exists.
        if ((bundle = Resources.getInstance().getBundle()) != null && s10 != null) {
            final Object value;
            if ((value = bundle.get(s10)) != null) {
                s10 = (String)value;
            }
        }
        final MessageText comp = new MessageText(s10, 3, 30);
        comp.setStyle(Resources.getInstance().getStyle("DialogBody"));
        comp.setSelectedStyle(Resources.getInstance().getSelectedStyle("DialogBody"));
        comp.setFocusable(false);
        // True only if the given button was the one chosen.
        return createDialog(s, comp, button, array, Container.defaultAlertType, null, 0L, null) == button;
    }
    
    public static Button showCentered(final String s, final Component comp, final Button[] array) {
        return createDialog(null, comp, null, array, Container.defaultAlertType, null, 0L, null);
    }
    
    private static Button createDialog(final String s, final Component comp, final Button button, final Button[] array, final int n, final FontImage imageBuffer, final long n2, final Effect effect) {
        final Container container = new Container(s);
        container.alertType = n;
        container.setEntryEffect(effect);
        container.setExitEffect(effect);
        container.result = null;
        container.setLayout(new BorderLayoutManager());
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                container.addCommand(array[i]);
            }
            // With one button it is the default. With two buttons and no separate button, the
            // second is the default.
            if (array.length == 1) {
                container.setDefaultButton(array[0]);
            }
            else if (array.length == 2 && button == null) {
                container.setDefaultButton(array[1]);
            }
        }
        container.add("Center", comp);
        if (imageBuffer != null) {
            container.add("East", new StatusLabel(imageBuffer));
        }
        // n2 is a timeout in milliseconds from now. checkDeadline dismisses once it passes.
        if (n2 != 0L) {
            container.deadline = n2 + System.currentTimeMillis();
            container.registerAnimation((Animation)container);
        }
        if (comp.isScrollable()) {
            container.setScrollable(false);
        }
        container.reshow();
        // Read after reshow, so it holds the button recorded by onResult.
        return container.result;
    }
    
    /**
     * A non-zero alertType, 4 by default, is signalled to KeyMapper on dismissal.
     */
    protected final void onDismissed() {
        if (this.alertType > 0) {
            KeyMapper.getInstance().signal(this.alertType);
        }
    }
    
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
    
    public final void dismiss() {
        this.dismissed = true;
        if (!this.closed) {
            super.dismiss();
        }
    }
    
    protected final void onResult(final Button button) {
        // Keeps the first button; later presses do not replace it.
        if (this.result == null) {
            this.result = button;
        }
        // Once closed, any button dismisses. Otherwise only a closing button does, and only while
        // dismissOnCommand is set.
        if (this.closed || (this.dismissOnCommand && button.closesDialog())) {
            this.dismiss();
        }
    }
    
    /**
     * Always returns false; the timeout acts by dismissing instead.
     */
    public final boolean checkTimeout() {
        this.checkDeadline();
        return false;
    }
    
    private boolean checkDeadline() {
        if (this.deadline != 0L && System.currentTimeMillis() >= this.deadline) {
            // Cleared so the timeout fires only once.
            this.deadline = 0L;
            this.dismiss();
            return true;
        }
        return false;
    }
    
    /**
     * Skips back past stacked Containers to the first other screen, then hands it the pointer and
     * repaints it. If only Containers are behind, just this dialog handles the press.
     */
    protected final void pointerPressed(final int n, final int n2) {
        Screen screen2;
        if ((screen2 = this.getPreviousScreen()) != null) {
            while (screen2 instanceof Container) {
                if ((screen2 = screen2.getPreviousScreen()) == null) {
                    super.pointerPressed(n, n2);
                    return;
                }
            }
            screen2.setLastPointer(new PointerEvent(n, n2));
            screen2.setRepaintPending(true);
            screen2.repaint();
        }
        super.pointerPressed(n, n2);
    }
    
    final boolean isClosed() {
        return this.closed;
    }
    
    /**
     * Sets closed to true whatever b is.
     */
    final void setClosed(final boolean b) {
        this.closed = true;
    }
    
    final boolean shouldDismiss() {
        return this.dismissed || this.checkDeadline();
    }
}

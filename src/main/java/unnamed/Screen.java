/*
 * A Screen is a component that stacks a title label on top, a soft-key bar at the bottom and a
 * content pane between them, and lays them out again on every resize. show takes the whole
 * display; showInRect and showPacked open it in part of the display through open, which records
 * the previous screen and, for a modal show, blocks in KeyMapper.waitFor. The waiting ends when
 * dismiss sets the dismissed flag. The KeyMapper event thread calls handleKey, pointerPressed and
 * pointerReleased, and they route input to the focused or pressed component or to the soft
 * buttons.
 */
package unnamed;

import java.util.Vector;

/**
 * A whole display: a title, a content pane and the soft-key buttons. A Container is a Screen
 * shown in a part of the display over the one before it.
 */
public class Screen extends Component implements Animation {
	private StatusLabel titleLabel = new StatusLabel();
	private Panel contentPane = new Panel();
	/**
	 * The one-column grid is replaced in addCommand each time a button is added.
	 */
	private Panel softBar = new Panel(new GridLayout(1, 1));
	private Vector softButtons = new Vector();
	private Button defaultButton;
	private Component focused;
	private ActionEventListener listener;
	private Screen previousScreen;
	private Effect entryEffect;
	private Effect exitEffect;
	private Vector animations = new Vector();
	private PointerEvent lastPointer;
	private Component pressed;
	private ComponentSlot activeSlot;
	/**
	 * A one-shot request: animate reads it and clears it on the next event-thread tick.
	 */
	private boolean repaintPending;
	private boolean showTitle = true;
	/**
	 * Reset by open and polled by KeyMapper.waitFor through shouldDismiss.
	 */
	private boolean dismissed;

	public Screen() {
		titleLabel.setStyleName("Title");
		softBar.setStyleName("SoftBar");
		titleLabel.setOwner(this);
		softBar.setOwner(this);
		contentPane.setOwner(this);
	}

	public String getTypeName() {
		return "Screen";
	}

	public final void setTitle(String title) {
		titleLabel.setText(title);
		refresh();
	}

	public final String getTitle() {
		return titleLabel.getText();
	}

	public final StatusLabel getTitleLabel() {
		return titleLabel;
	}

	public final Panel getContentPane() {
		return contentPane;
	}

	public final void setLayout(Layout layout) {
		contentPane.setLayout(layout);
	}

	public final void add(Component component) {
		contentPane.add(component);
	}

	public final void add(String constraint, Component component) {
		contentPane.add(constraint, component);
	}

	public final void remove(Component component) {
		contentPane.remove(component);
		// Clearing focus keeps handleKey from sending keys to a component that has left the
		// screen.
		if (focused == component) {
			focused = null;
		}
	}

	public final void addCommand(Button button) {
		softButtons.addElement(button);
		// The bar's layout is rebuilt with the new button count, for example GridLayout(1, 3) when
		// a third command is added.
		softBar.setLayout(new GridLayout(1, softButtons.size()));
		softBar.add(button);
		button.setFocusable(false);
		button.setStyleName("SoftButton");
		button.setAlignment(4);
	}

	public final int getSoftButtonCount() {
		return softButtons.size();
	}

	public final Button getSoftButton(int i) {
		return (Button) softButtons.elementAt(i);
	}

	public final void setDefaultButton(Button button) {
		defaultButton = button;
	}

	public final void setActionListener(ActionEventListener listener) {
		this.listener = listener;
	}

	public final void setFocus(Component component) {
		focused = component;
		repaint();
	}

	public final Component getFocused() {
		return focused;
	}

	public final Screen getPreviousScreen() {
		return previousScreen;
	}

	public final void setEntryEffect(Effect effect) {
		entryEffect = effect;
	}

	public final void setExitEffect(Effect effect) {
		exitEffect = effect;
	}

	public final void registerAnimation(Animation animation) {
		if (!animations.contains(animation)) {
			animations.addElement(animation);
		}
	}

	public final void setLastPointer(PointerEvent event) {
		lastPointer = event;
	}

	public final void setRepaintPending(boolean pending) {
		repaintPending = pending;
	}

	final void setActiveSlot(ComponentSlot slot) {
		activeSlot = slot;
	}

	final void clearActiveSlot() {
		activeSlot = null;
	}

	/** Nothing by default; a Container stops on its deadline. */
	public boolean checkTimeout() {
		return false;
	}

	/** Ticks the registered animations; true when one asks for a repaint. */
	final boolean animate() {
		boolean changed = repaintPending;
		repaintPending = false;
		for (int i = 0; i < animations.size(); i++) {
			// The |= operator does not short-circuit, so every registered animation is ticked even
			// after one has asked for a repaint.
			changed |= ((Animation) animations.elementAt(i)).checkTimeout();
		}
		return changed;
	}

	// Showing

	public final void show() {
		KeyMapper mapper = KeyMapper.getInstance();
		setBounds(0, 0, mapper.getWidth(), mapper.getHeight());
		Screen current = mapper.getCurrent();
		if (current != this) {
			previousScreen = current;
			// The transition runs before setCurrent so that it plays from the screen still shown.
			runEffect(current);
		}
		if (focused == null) {
			// With nothing focused, indexOf(null) is -1, so a step of 1 focuses the first
			// focusable component.
			focusNext(1);
		}
		mapper.setCurrent(this);
	}

	/**
	 * Shows this screen in the display less the four margins, over the screen before it; a modal
	 * show returns once the screen is dismissed.
	 */
	protected void showInRect(int top, int bottom, int left, int right, boolean title, boolean modal, boolean effect) {
		KeyMapper mapper = KeyMapper.getInstance();
		int w = mapper.getWidth(), h = mapper.getHeight();
		// At least three font lines of height stay below the top, and the left margin is at most
		// half the width. For example, with a height of 320 and a 20-pixel font, top is capped at
		// 260.
		top = Math.max(0, Math.min(top, h - 3 * StringUtil.defaultFont.getHeight()));
		left = Math.max(0, Math.min(left, w / 2));
		showTitle = title;
		int oldW = getWidth(), oldH = getHeight();
		setBounds(left, top, w - left - Math.max(0, right), h - top - Math.max(0, bottom));
		// A first show starts from width 0, so sizeChanged fires only when a screen that was
		// already placed gets new dimensions.
		if (oldW > 0 && (oldW != getWidth() || oldH != getHeight())) {
			sizeChanged(getWidth(), getHeight());
		}
		open(modal);
	}

	public void showModal(boolean effect) {
		showPacked(effect, true);
	}

	/** Shows this screen at its preferred size in the middle of the display. */
	public final void showPacked(boolean effect, boolean modal) {
		KeyMapper mapper = KeyMapper.getInstance();
		int w = mapper.getWidth(), h = mapper.getHeight();
		// The height is the content plus the title (only when there is one), the soft bar and 4,
		// capped at the display height and centred. For example, 120 on a 320-pixel display puts
		// the top at 100.
		int ph = Math.min(h, contentPane.getPreferredHeight() + (getTitle() != null ? titleLabel.getPreferredHeight() : 0) + softBar.getPreferredHeight() + 4);
		setBounds(0, (h - ph) / 2, w, ph);
		open(modal);
	}

	private void open(boolean modal) {
		KeyMapper mapper = KeyMapper.getInstance();
		dismissed = false;
		// Re-opening the screen that is already current keeps the old previous screen, so it never
		// points back to itself.
		if (mapper.getCurrent() != this) {
			previousScreen = mapper.getCurrent();
		}
		if (focused == null) {
			focusNext(1);
		}
		mapper.setCurrent(this);
		if (modal) {
			mapper.waitFor(this);
		}
	}

	public void dismiss() {
		// Dismissing twice is harmless; only a later open clears the flag.
		if (dismissed) {
			return;
		}
		dismissed = true;
		KeyMapper mapper = KeyMapper.getInstance();
		// Control goes back only if this is still the top screen. If another screen was opened
		// over it, that screen stays current.
		if (mapper.getCurrent() == this && previousScreen != null) {
			mapper.setCurrent(previousScreen);
		}
		onDismissed();
		// Wakes callers blocked on other threads at once, instead of waiting for the 100 ms
		// timeout in waitFor.
		mapper.wake();
	}

	boolean shouldDismiss() {
		return dismissed;
	}

	protected void onDismissed() {
		repaint();
	}

	/** Called with the soft button chosen, after the listener has had it. */
	protected void onResult(Button button) {
		handleEvent(new ActionEvent(button));
	}

	void handleEvent(ActionEvent event) {
		repaint();
	}

	public void onHide() {
		pressed = null;
	}

	void sizeChanged(int width, int height) {
		refresh();
	}

	private void runEffect(Screen from) {
		// This screen's entry effect takes precedence over the exit effect of the screen being
		// left. With no screen before it, no transition runs.
		Effect effect = entryEffect != null ? entryEffect : (from != null ? from.exitEffect : null);
		if (effect != null && from != null) {
			effect.setSource(from, this);
			effect.prepare();
			KeyMapper.getInstance().runEffect(effect);
			effect.reset();
		}
	}

	/** Lays the screen out again and repaints it. */
	public final void refresh() {
		// A screen that has not been placed yet is skipped, so setting the title or adding
		// commands before the first show does not lay anything out.
		if (getWidth() == 0) {
			return;
		}
		int top = getY(), bottom = getY() + getHeight();
		if (showTitle && getTitle() != null) {
			int h = titleLabel.getPreferredHeight();
			titleLabel.setBounds(getX(), top, getWidth(), h);
			top += h;
		} else {
			titleLabel.setBounds(getX(), top, 0, 0);
		}
		if (softButtons.size() > 0) {
			int h = softBar.getPreferredHeight();
			softBar.setBounds(getX(), bottom - h, getWidth(), h);
			bottom -= h;
		}
		// For example, at y 0 with height 320, a 20-pixel title and a 30-pixel bar, the content
		// pane gets y 20 and height 270.
		contentPane.setBounds(getX(), top, getWidth(), Math.max(0, bottom - top));
		repaint();
	}

	void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		refresh();
	}

	public void paint(Graphics g) {
		// The clip keeps a Container that covers part of the display from painting over the
		// screens around it.
		g.setClip(getX(), getY(), getWidth(), getHeight());
		super.paint(g);
		titleLabel.paint(g, true);
		contentPane.paint(g, true);
		softBar.paint(g, true);
	}

	// Events

	public void handleKey(int keyCode) {
		KeyMapper mapper = KeyMapper.getInstance();
		// The left soft key fires the first button and the right one fires the last; with a single
		// button, both keys fire it.
		if (mapper.isSoftKey(keyCode, true) && softButtons.size() > 0) {
			fireCommand(getSoftButton(0));
			return;
		}
		if (mapper.isSoftKey(keyCode, false) && softButtons.size() > 0) {
			fireCommand(getSoftButton(softButtons.size() - 1));
			return;
		}
		int action = mapper.getGameAction(keyCode);
		// The focused component gets the key first, but only while it still belongs to this
		// screen; if it consumes the key, no navigation follows.
		if (focused != null && focused.getScreen() == this && focused.keyAction(action)) {
			repaint();
			return;
		}
		// FIRE that the focused component did not consume goes to the default button, if one is
		// set.
		if (action == javax.microedition.lcdui.Canvas.FIRE && defaultButton != null) {
			fireCommand(defaultButton);
		} else if (action == javax.microedition.lcdui.Canvas.UP || action == javax.microedition.lcdui.Canvas.LEFT) {
			focusNext(-1);
		} else if (action == javax.microedition.lcdui.Canvas.DOWN || action == javax.microedition.lcdui.Canvas.RIGHT) {
			focusNext(1);
		}
	}

	private void focusNext(int step) {
		Vector all = new Vector();
		contentPane.collectFocusable(all);
		if (all.size() > 0) {
			// Focus does not wrap: with 3 components and focus on the last, a step of 1 gives 3
			// and focus stays put. Only focus that is missing or stale falls back to the first
			// component.
			int i = all.indexOf(focused) + step;
			if (i >= 0 && i < all.size()) {
				setFocus((Component) all.elementAt(i));
			} else if (focused == null || !all.contains(focused)) {
				setFocus((Component) all.elementAt(0));
			}
		}
	}

	final void fireCommand(Button button) {
		// Disabled buttons are ignored. Otherwise the listener gets the button first, and then
		// onResult lets subclasses react.
		if (button.isEnabled()) {
			fire(listener, button);
			onResult(button);
		}
	}

	protected void pointerPressed(int x, int y) {
		// The soft bar is tested first. componentAt returns the panel itself when no child is hit,
		// so pressed is never null here.
		pressed = softBar.contains(x, y) ? softBar.componentAt(x, y) : contentPane.componentAt(x, y);
		if (pressed.isFocusable() && !softButtons.contains(pressed)) {
			setFocus(pressed);
		}
		pressed.pointerDown(x, y);
		repaint();
	}

	protected void pointerReleased(int x, int y) {
		// Clearing pressed first means a release with no matching press, or one after onHide, does
		// nothing.
		Component target = pressed;
		pressed = null;
		if (target == null) {
			return;
		}
		if (softButtons.contains(target)) {
			// A soft button fires only if the release is still inside it, so sliding off cancels
			// the press; other components get pointerUp wherever the release happens.
			if (target.contains(x, y)) {
				fireCommand((Button) target);
			}
		} else {
			target.pointerUp(x, y);
		}
		repaint();
	}
}

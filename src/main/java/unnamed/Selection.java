/*
 * A focusable one-line text field that hands editing to the platform's TextBox. FIRE or a pointer
 * release builds a TextBox seeded with the current text and constraints, and shows it through
 * KeyMapper. commandAction copies the edited string back only on OK, then gives the display back
 * with show(null) and repaints. When PASSWORD is among the constraints, the painted box shows one
 * asterisk per character.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A one-line text field. Choosing it opens the platform's TextBox to edit the text.
 */
public final class Selection extends Component implements CommandListener {
	private String text = "";
	private int constraints;
	private TextBox editor;
	private Command okCommand = new Command("OK", Command.OK, 1);
	private Command cancelCommand = new Command("Cancel", Command.BACK, 2);

	public Selection() {
		this(TextField.ANY);
	}

	/** The constraints are those of lcdui's TextField, such as NUMERIC or PASSWORD. */
	public Selection(int constraints) {
		this.constraints = constraints;
	}

	public final String getTypeName() {
		return "TextField";
	}

	/** The text typed in the field. */
	public final String getText() {
		return text;
	}

	protected final Size computePreferredSize() {
		// Height is the font height plus 8, which leaves room for the 2-pixel inset border and the
		// text drawn 4 pixels below the top.
		return new Size(KeyMapper.getInstance().getDisplayWidth(), getStyle().getFont().getHeight() + 8);
	}

	final boolean keyAction(int gameAction) {
		if (gameAction == javax.microedition.lcdui.Canvas.FIRE) {
			edit();
			return true;
		}
		return false;
	}

	final void pointerUp(int px, int py) {
		edit();
	}

	private void edit() {
		// A new TextBox is built on each edit, capped at 64 characters, so it always starts from
		// the text last kept.
		editor = new TextBox("", text, 64, constraints);
		editor.addCommand(okCommand);
		editor.addCommand(cancelCommand);
		editor.setCommandListener(this);
		KeyMapper.getInstance().show(editor);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == okCommand) {
			// Cancel skips this line and leaves text unchanged; both commands still restore the
			// display and repaint.
			text = editor.getString();
		}
		KeyMapper.getInstance().show(null);
		repaint();
	}

	public final void paint(Graphics g) {
		Font2 font = getStyle().getFont();
		g.setColor(0xffffff);
		g.fillRect(getX() + 2, getY() + 2, getWidth() - 4, getHeight() - 4);
		g.setColor(hasFocus() ? 0xff0000 : 0x666666);
		// The outline is one pixel smaller than the fill because drawRect covers width + 1 pixels.
		g.drawRect(getX() + 2, getY() + 2, getWidth() - 5, getHeight() - 5);
		String shown = text;
		// PASSWORD is a flag bit combined with the base constraint, so it is tested with a mask
		// rather than equality.
		if ((constraints & TextField.PASSWORD) != 0) {
			shown = "";
			for (int i = 0; i < text.length(); i++) {
				shown += "*";
			}
		}
		g.setFont(font);
		g.setColor(0);
		g.drawString(shown, getX() + 5, getY() + 4);
	}
}

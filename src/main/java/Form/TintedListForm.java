package Form;

import unnamed.Graphics;
import unnamed.Layout;
import unnamed.Panel;

final class TintedListForm extends Panel
{
    /**
     * The parent argument is not used; it only keeps the constructor shape.
     */
    TintedListForm(KaraokeFrame parent,Layout layout)
    {
        super(layout);
    }

    /**
     * Paints a grey backdrop before the child components.
     */
    public final void paint(Graphics g)
    {
        g.setColor(0x999999);
        g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());

        super.paint(g);
    }
}

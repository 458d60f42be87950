/*
 * Panel that fills its whole bounds with the colour 0x999999, then calls the base paint so its
 * children draw over that fill.
 */
package Form;

import unnamed.Graphics;
import unnamed.Layout;
import unnamed.Panel;

final class BackgroundListForm extends Panel
{
    BackgroundListForm(RecordedSongsForm parent,Layout layout)
    {
        super(layout);
    }

    public final void paint(Graphics g)
    {
        g.setColor(0x999999);
        g.fillRect(this.getX(), this.getY(), this.getWidth(), this.getHeight());

        super.paint(g);
    }
}

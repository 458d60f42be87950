package unnamed;

/** 
 * WidgetFactory is a singleton that creates Components for use in concrete environments.
 * 
 * 
 */
public final class WidgetFactory {
    
    private static WidgetFactory instance = new WidgetFactory();
    
    /**
     * Default Constructor
     */
    protected WidgetFactory() {
    }
    
    /**
     * Create a widget.
     *
     * @return The created widget
     */
    public static Component createWidget()
    {
        // Each call returns a new Component, and nothing is cached or shared.
        return new Component();
    }    
}

/*
 * Redraws a highlight layer around whatever the selection source reports, and does so only in
 * manual view mode. Each draw clears the context's layer and lets the canvas draw the default
 * content. It then takes the selected attribute's bounds, widens them by 0.5, turns them into a
 * shape using the attribute's transform, and adds that shape as an isolating highlight node tagged
 * with the class-wide layer name. The layer name is computed once in the static initializer, which
 * Java runs before any instance can draw.
 */
package unnamed;

import java.util.Set;

/**
 * Maintains a highlighted layer that contains
 * the outline of a currently selected component.
 */
class IsolationHighlighter extends BaseHighlighter {
    
    /**
     * Queried on every manual-mode draw, so the highlight follows whatever it returns at that
     * moment; no selection is cached here.
     */
    final SelectionSource selectionSource;
    
    /**
     * Replaced by a new node on each draw that yields a valid shape, and left holding its previous
     * value when the selection is null, its bounds are invalid or no shape results.
     */
    Highlight highlight;
    
    IsolationHighlighter(SelectionSource selectionSource, DialogRegistry dialogs, ViewMode viewMode, boolean showDetails, String title) {
        super(dialogs, viewMode, showDetails, title);
        this.selectionSource = selectionSource;
    }
    
    @Override
    public void draw(Set<Attribute> set, Context context, boolean flag) {
       
        // In any other mode the method returns before clearing, so the previous layer content and
        // the pending-redraw flag are left untouched.
        if(viewMode != ViewMode.MANUAL) {
            return;
        }
        
        // delete existing highlight, if any
        canvas.getLayers().getLayer(context).clear();

        // Default drawing happens after the clear, so the highlight added below goes into a
        // freshly rebuilt layer.
        canvas.drawDefault(set, context, flag);
        
        Attribute attribute = selectionSource.getSelection();
        BoundingBox bb;
        ShapeFeature layer;
        if(attribute != null) {
            
            bb = attribute.getBounds();
            if(BoundingBox.isValid(bb)) {
                // Grows the box by 0.5 before it becomes a shape, so the highlight extends beyond
                // the raw bounds on every side.
                bb.expand(0.5);

                // Passing the attribute's transform places the shape where the attribute sits; a
                // null result skips the highlight without error.
                layer = ShapeFeature.fromBounds(
                        bb, attribute.getTransform());
                if(layer != null) {

                    // create node
                    highlight = new Highlight(context.getScene(), null, true, s_layerName);
                    highlight.setShape(layer, HighlightMode.ISOLATE);
                    
                    // add node with highlighted geometry
                    canvas.getLayers().getLayer(context).add(highlight, true);
                }
            }
        }
        
        // Reached on every manual-mode call, whether or not a highlight was added, so an empty
        // selection still clears the pending redraw.
        canvas.setRedrawPending(false);
    }
    
    static private final String s_layerName;
    
    static {
        // Each character is XORed with 106 ^ mask, where mask cycles through seven fixed values by
        // index modulo 7; the loop is skipped when the array is empty, and the result is interned.
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (106 ^ mask));
            index++;
        } while(index < chars.length);
        s_layerName = new String(chars).intern();
    }
}

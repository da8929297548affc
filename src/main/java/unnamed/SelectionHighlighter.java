/*
 * Redraws a highlight layer around the object that the editor controller reports as selected, and
 * does so only in manual view mode. Each draw clears the context's layer, draws the default
 * content, then adds an isolating highlight built directly from the selected object's own shape,
 * with no bounds or margin step. The layer name is computed once in the static initializer.
 */
package unnamed;

import java.util.Set;

/**
 * Maintains a highlighted layer that contains
 * the outline of a currently selected component.
 */
class SelectionHighlighter extends BaseHighlighter {
    
    /**
     * Asked for the selected object on each manual-mode draw, so the highlight reflects the
     * controller's state at draw time.
     */
    final EditorController controller;
    
    /**
     * Replaced by a new node on each draw that finds a selection, and left as it was when there is
     * none.
     */
    Highlight highlight;
    
    SelectionHighlighter(EditorController controller, DialogRegistry dialogs, ViewMode viewMode, boolean showDetails, String title) {
        super(dialogs, viewMode, showDetails, title);
        this.controller = controller;
    }
    
    @Override
    public void draw(Set<Attribute> set, Context context, boolean flag) {
       
        // Other modes return before clearing, leaving the layer and the pending-redraw flag as
        // they were.
        if(viewMode != ViewMode.MANUAL) {
            return;
        }
        
        // delete existing highlight, if any
        canvas.getLayers().getLayer(context).clear();

        canvas.drawDefault(set, context, flag);
        
        ModelObject selected = controller.getSelectedObject();
        if(selected != null) {
                    
            // create node
            highlight = new Highlight(context.getScene(), null, true, s_layerName);
            // The object's shape is used unchanged, so the highlight matches the geometry exactly,
            // with no widened outline.
            highlight.setShape(selected.getShape(), HighlightMode.ISOLATE);
            
            // add node with highlighted geometry
            canvas.getLayers().getLayer(context).add(highlight, true);
        }
        
        // Cleared on every manual-mode draw, whether or not a selection was found.
        canvas.setRedrawPending(false);
    }
    
    static private final String s_layerName;
    
    static {
        // Uses the same per-character scheme as the isolation highlighter, but with an XOR base of
        // 47 and its own seven-value mask cycle; an empty array skips the loop.
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (47 ^ mask));
            index++;
        } while(index < chars.length);
        s_layerName = new String(chars).intern();
    }
}

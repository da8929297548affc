package unnamed;

import java.util.EventListener;

// told when the values of a sequence editor change
public interface SequenceListener extends EventListener {

	void handleEvent(PositionEvent event);
}

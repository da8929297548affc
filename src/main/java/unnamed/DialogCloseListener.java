package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Cancels a dialog when the user closes its window.
 */
public class DialogCloseListener extends WindowAdapter {

   /**
    * What closing the window does. Each constructor sets it once, for its kind of dialog.
    */
   private final Runnable cancel;

   // the mode dialog keeps the licence mode it was opened with
   public DialogCloseListener(ModeDialog dialog, LicenseStatus mode) {
      cancel = () -> {
         Log.log.debug("licence mode dialog closed, mode stays " + mode);
         dialog.cancel();
      };
   }

   // the import dialog is closed as its close button does
   public DialogCloseListener(ImportDialog dialog) {
      cancel = dialog::close;
   }

   @Override
   public void windowClosing(WindowEvent e) {
      // This runs on the close request, while the window still stands, so the dialog handles it as
      // its own cancel or close.
      cancel.run();
   }
}

/*
 * Exercises PathChooserPanel in two ways. The static validatePath is checked on a text field and
 * label for an existing folder, a missing one and a relative path. A chooser instance's
 * empty-folder test is followed as its folder gains a file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The path chooser's check, as the settings window runs it on its folder fields
 * (PathChooserPanel.validatePath(field, label, "", "", validated, false)), and its chosen path.
 */
class PathChooserPanelTest {

	@Test
	void foldersAreCheckedAsTheSettingsWindowChecksThem(@TempDir Path dir) {
		JTextField field = new JTextField(dir.toString());
		JLabel label = new JLabel();
		// An existing absolute folder gives TRUE.
		assertEquals(Boolean.TRUE, PathChooserPanel.validatePath(field, label, "", "", false, false));
		field.setText(dir.resolve("new").toString());
		// A missing folder under an existing one gives FALSE and turns the field's text the
		// warning colour; the fifth argument set to true still gives FALSE.
		assertEquals(Boolean.FALSE, PathChooserPanel.validatePath(field, label, "", "", false, false));
		assertEquals(Colors.WARNING, field.getForeground());
		assertEquals(Boolean.FALSE, PathChooserPanel.validatePath(field, label, "", "", true, false));
		field.setText("relative");
		// A relative path gives null rather than FALSE, so callers face three outcomes.
		assertNull(PathChooserPanel.validatePath(field, label, "", "", false, false));
	}

	@Test
	void chosenFolderIsEmptyUntilItHoldsAFile(@TempDir Path dir) throws Exception {
		PathChooserPanel chooser = new PathChooserPanel(null, dir.toString(), dir.toString(), "", "", "", true,
				true, false);
		// The temp folder is empty here, yet the answer is false until setPath points the chooser
		// at it.
		assertFalse(chooser.isEmptyDirectory());
		chooser.setPath(dir);
		assertEquals(dir, chooser.getPath());
		assertTrue(chooser.isEmptyDirectory());
		Files.writeString(dir.resolve("a.txt"), "a");
		assertFalse(chooser.isEmptyDirectory());
	}
}

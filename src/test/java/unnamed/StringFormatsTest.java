package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import geometry.Category;

class StringFormatsTest {

	// past the angle where the segment turns freely, the rotation lines the segment's direction up
	@Test
	void rotatesAboutTheTargetByTheSegmentsDirection() {
		Category r = StringFormats.rotationFromSegment(0, 0, 3, 4, 1.0, 10.0);
		assertEquals(0.8f, r.m00, 1e-6);
		assertEquals(0.6f, r.m10, 1e-6);
		// the target point stays where it is
		assertEquals(3f, r.m00 * 3 + r.m01 * 4 + r.m03, 1e-5);
		assertEquals(4f, r.m10 * 3 + r.m11 * 4 + r.m13, 1e-5);
	}

	// the largest part of a duration names the unit it is shown in
	@Test
	void findsTheLargestUnitOfADuration() {
		assertEquals(DurationUnit.DAY, StringFormats.largestUnit(2 * 86400000L + 5));
		assertEquals(DurationUnit.MINUTES, StringFormats.largestUnit(90000));
		assertEquals(DurationUnit.MILLISECONDS, StringFormats.largestUnit(20));
		assertEquals(DurationUnit.SECONDS, StringFormats.largestUnit(0));
	}

	// the values of a pose axis go into its row of controls and back
	@Test
	void copiesAPoseAxisIntoItsControlsAndBack() {
		ToggleValues axis = new ToggleValues("lift");
		axis.set("lift", true, true, 1.5f, 2f, -3f);
		ToggleRow row = StringFormats.addToggleRow(new javax.swing.JPanel(new java.awt.FlowLayout()), "lift", 1);
		StringFormats.writeToggle(axis, row);
		assertEquals("-3.0", row.field3.getText());
		row.field1.setText("4");
		row.toggle.setSelected(false);
		ToggleValues back = new ToggleValues();
		StringFormats.readToggle(row, back);
		assertEquals(4f, back.first);
		assertEquals(false, back.enabled);
		assertEquals(true, back.option);
	}

	// a new row, its base fields left empty, reads back as an axis with no base values
	@Test
	void readsANewRowWithEmptyFieldsAsZero() {
		ToggleRow row = StringFormats.addToggleRow(new javax.swing.JPanel(new java.awt.FlowLayout()), "lift", 1);
		ToggleValues back = new ToggleValues();
		StringFormats.readToggle(row, back);
		assertEquals(0f, back.first);
		assertEquals(0f, back.third);
		assertEquals(true, back.enabled);
	}

	// a row for no placement shows empty fields and empty change texts
	@Test
	void rowOfNoPlacementShowsEmptyFieldsAndChanges() {
		ValueRow row = StringFormats.addValueRow(new javax.swing.JPanel(new java.awt.FlowLayout()), "offset", "d",
				null, new java.util.concurrent.atomic.AtomicInteger(1));
		assertEquals("", row.xField.getText());
		assertEquals("", row.zField.getText());
		assertEquals("", row.xLabel.getText());
		assertEquals("", row.zLabel.getText());
	}
}

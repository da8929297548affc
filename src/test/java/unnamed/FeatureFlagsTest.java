/*
 * Checks the static fit parameters of FeatureFlags through its Configurable interface: the key
 * list, setting and reading values, the range checks that turn down a bad minimum or ratio, and
 * how the sphere constraint switch changes which fields are enabled and tells observers. The
 * parameters are static and shared by every test, so keep copies them before each test and restore
 * writes them back after it, and a value set in one test never reaches the next.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// the fit parameters as a settings panel drives them through Configurable
class FeatureFlagsTest {

	/**
	 * Copies of the static values as they stood before the test, written back in restore.
	 */
	private double sphereMin, sphereMax, ratio;
	private boolean sphereConstraint;
	private Configurable flags;

	@BeforeEach
	void keep() {
		sphereMin = FeatureFlags.sphereRadiusMin;
		sphereMax = FeatureFlags.sphereRadiusMax;
		ratio = FeatureFlags.ratioLimit;
		sphereConstraint = FeatureFlags.sphereRadiusConstraint;
		flags = new FeatureFlags(null);
	}

	@AfterEach
	void restore() {
		FeatureFlags.sphereRadiusMin = sphereMin;
		FeatureFlags.sphereRadiusMax = sphereMax;
		FeatureFlags.ratioLimit = ratio;
		FeatureFlags.sphereRadiusConstraint = sphereConstraint;
	}

	@Test
	void servesItsFourteenKeys() {
		List<SettingsKey> keys = flags.keys().collect(Collectors.toList());
		// The count is exact, so adding or removing a key changes this test.
		assertEquals(14, keys.size());
		assertTrue(keys.contains(SettingName.SPHERE_RADIUS_ALLOWED_MAX));
	}

	@Test
	void setsALengthAndGivesItBackAsAQuantity() {
		// A LENGTH quantity is unwrapped into the plain static double, and getValue wraps it back
		// with the same kind.
		assertTrue(flags.setValue(SettingName.SPHERE_RADIUS_ALLOWED_MAX, new Quantity<>(ValueKind.LENGTH, 3.5), false));
		assertEquals(3.5, FeatureFlags.sphereRadiusMax);
		Object value = flags.getValue(SettingName.SPHERE_RADIUS_ALLOWED_MAX);
		assertEquals(3.5, ((Quantity<?>) value).getValue().doubleValue());
		assertEquals(ValueKind.LENGTH, ((Quantity<?>) value).getKind());
	}

	@Test
	void keepsTheMinimumBelowTheMaximum() {
		FeatureFlags.sphereRadiusMax = 2.0;
		FeatureFlags.sphereRadiusMin = 0.5;
		// 2.5 is above the maximum of 2.0, so it is turned down and the minimum stays 0.5.
		flags.setValue(SettingName.SPHERE_RADIUS_ALLOWED_MIN, 2.5, false);
		assertEquals(0.5, FeatureFlags.sphereRadiusMin);
		// A negative minimum is turned down too.
		flags.setValue(SettingName.SPHERE_RADIUS_ALLOWED_MIN, -1.0, false);
		assertEquals(0.5, FeatureFlags.sphereRadiusMin);
	}

	@Test
	void takesARatioOnlyBetweenZeroAndOne() {
		flags.setValue(SettingName.RATIO_TOLERANCE_DELTA_RADIUS, 0.4, false);
		assertEquals(0.4, (Double) flags.getValue(SettingName.RATIO_TOLERANCE_DELTA_RADIUS));
		// 1.5 lies outside zero to one, so the earlier 0.4 is kept.
		flags.setValue(SettingName.RATIO_TOLERANCE_DELTA_RADIUS, 1.5, false);
		assertEquals(0.4, FeatureFlags.ratioLimit);
	}

	@Test
	void switchingTheConstraintOffDisablesTheLimitsAndTellsTheirObservers() {
		List<Object> told = new ArrayList<>();
		Observer obs = (o, arg) -> told.add(arg);
		flags.addObserver(SettingName.SPHERE_RADIUS_ALLOWED_MAX, obs);

		flags.setValue(SettingName.SPHERE_ENABLE_RADIUS_CONSTRAINT, false, false);

		assertFalse((Boolean) flags.getValue(SettingName.SPHERE_ENABLE_RADIUS_CONSTRAINT));
		assertEquals(FieldState.DISABLED, flags.getEnabledState(SettingName.SPHERE_RADIUS_ALLOWED_MAX, null));
		// Only the sphere limits follow this switch; the cylinder maximum stays enabled.
		assertEquals(FieldState.ENABLED, flags.getEnabledState(SettingName.CYL_RADIUS_ALLOWED_MAX, null));
		// The observer is told once, with the current sphere maximum as its argument.
		assertEquals(List.of(FeatureFlags.sphereRadiusMax), told);

		flags.removeObserver(SettingName.SPHERE_RADIUS_ALLOWED_MAX, obs);
		flags.setValue(SettingName.SPHERE_ENABLE_RADIUS_CONSTRAINT, true, false);
		// With the observer removed, switching back on adds nothing.
		assertEquals(1, told.size());
	}
}

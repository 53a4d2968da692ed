/*
 * Lookup table turning a KVariance constant into 1, 2 or 3 for INVARIANT, IN and OUT, indexed by
 * the constant's ordinal.
 */
package unnamed;

import kotlin.reflect.KVariance;

/**
 * Maps {@link KVariance} ordinals to switch case indices.
 */
public final class KVarianceSwitchMap {
	/**
	 * Sized from values(), so any slot left unassigned reads 0.
	 */
	public static final int[] $SwitchMap$kotlin$reflect$KVariance = new int[KVariance.values().length];

	static {
		$SwitchMap$kotlin$reflect$KVariance[KVariance.INVARIANT.ordinal()] = 1;
		$SwitchMap$kotlin$reflect$KVariance[KVariance.IN.ordinal()] = 2;
		$SwitchMap$kotlin$reflect$KVariance[KVariance.OUT.ordinal()] = 3;
	}
}

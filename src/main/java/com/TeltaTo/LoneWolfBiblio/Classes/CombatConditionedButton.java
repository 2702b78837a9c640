/*
 * Button tied to up to two combat outcome codes, which can be switched on when a reported result
 * matches either code. The int constants are those outcome codes and NO_LOCK marks an unused slot.
 * The constructors fill zero, one or two slots.
 */
package com.TeltaTo.LoneWolfBiblio.classes;

import android.content.Context;
import android.util.AttributeSet;

import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;

public class CombatConditionedButton extends LWButton {

	public static final int	NO_LOCK = -1;
	public static final int	COMBAT_WIN = 11;
	public static final int	COMBAT_LOST = 10;
	public static final int	COMBAT_ESCAPED = 13;
	public static final int	COMBAT_EXPIRED = 12;
	public static final int	COMBAT_SURRENDERED = 15;
	public static final int ARM_WRESTLING_WIN = 20;
	public static final int ARM_WRESTLING_LOSE =21;
	public static final int SINGLE_ROUND_WIN = 35;
	public static final int SINGLE_ROUND_LOST = 37;
	public static final int SINGLE_ROUND_DRAW = 36;
	
	public static final int COMBAT_CLEAN_WIN = 1010;
	public static final int COMBAT_WIN_SLOW = 1003;
	public static final int COMBAT_WIN_FAST = 1001;
	
	public static final int COMBAT_FIRST_LW_BLOOD = 31;
	public static final int COMBAT_ENEMY_WOUND = 1021;
	public static final int COMBAT_LW_WOUND = 1025;

	/**
	 * The two outcome codes that unlock the button; when no code is given, a slot holds NO_LOCK.
	 */
	int lockType1;
	int lockType2;

	public CombatConditionedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.lockType1 = CombatConditionedButton.NO_LOCK;
		this.lockType2 = CombatConditionedButton.NO_LOCK;
	}
	
	public CombatConditionedButton(Context context) {
		super(context);
		this.lockType1 = CombatConditionedButton.NO_LOCK;
		this.lockType2 = CombatConditionedButton.NO_LOCK;
	}

	public CombatConditionedButton(final Context context, final int lock) {
		super(context);
		this.lockType1 = lock;
		this.lockType2 = CombatConditionedButton.NO_LOCK;
	}

	public CombatConditionedButton(final Context context, final int lock1,
			final int lock2) {
		super(context);
		this.lockType1 = lock1;
		this.lockType2 = lock2;
	}

	/**
	 * Only ever enables the button. E.g. with lockType1 = COMBAT_WIN (11), a result of 11 enables
	 * it, while 10 leaves its state unchanged. A result of NO_LOCK (-1) matches any unused slot
	 * and also enables it.
	 */
	public void setConditionedButtonEnabled(final int result) {
		if ((this.lockType1 == result) || (this.lockType2 == result)) {
			this.setEnabled(true);
		}
	}

	/**
	 * True when at least one slot holds a code other than NO_LOCK, i.e. the button was built with
	 * a condition.
	 */
	public boolean isLocked() {
		return ((this.lockType1 != CombatConditionedButton.NO_LOCK) || (this.lockType2 != CombatConditionedButton.NO_LOCK));
	}
}

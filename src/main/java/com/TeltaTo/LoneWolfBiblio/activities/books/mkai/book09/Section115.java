/*
 * Builds a three-digit dial puzzle on top of the normal numbered-section screen. The player picks
 * a category, ticks exactly three backpack items or exactly one special item, and presses Accept.
 * That reveals the dial and unlocks the exit buttons. The up and down buttons post messages to
 * gestioneClicks, which rolls the matching digit label with wrap-around. The exit whose condition
 * is CLOESIAN_LOCK_02 reads the dial as a number: correctExit leads to that section, while any
 * other non-zero code removes the ticked items, records their ids and leads to wrongExit.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Section115 extends MkNumberedSection {

	/**
	 * Passed as Message.arg1 to tell the handler which way to roll; msg.what carries the clicked
	 * button's view id.
	 */
	static int MESSAGE_UP = 21;
	static int MESSAGE_DOWN = 37;
	// SEZIONE DI LOGICA PER I BOTTONI CLOESIAN
	static HashMap<Integer, Integer> relazionePuls = new HashMap<Integer, Integer>() {
		private static final long serialVersionUID = 1L;

		{
			// Both buttons of a column map to the same digit label, so the handler finds its
			// target from msg.what alone.
			put(R.id.btnUp01Cents, R.id.lbl01Cents);
			put(R.id.btnDown01Cents, R.id.lbl01Cents);
			put(R.id.btnUp02Decs, R.id.lbl02Decs);
			put(R.id.btnDown02Decs, R.id.lbl02Decs);
			put(R.id.btnUp03Units, R.id.lbl03Units);
			put(R.id.btnDown03Units, R.id.lbl03Units);
		}
	};
	/**
	 * Set while the buttons are built to the last choice that is enabled and has a non-zero
	 * priority.
	 */
	Button prioritarioAbilitato = null;
	/**
	 * Checkboxes for the category shown now; cleared and refilled on each category choice, counted
	 * by Accept and read by the wrong-code dialog to find the items to remove.
	 */
	ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
	/**
	 * Section numbers reached on a right or wrong dial code; assigned in onCreate and read only
	 * inside click listeners.
	 */
	int correctExit = -1;
	int wrongExit = -1;
	Handler gestioneClicks = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.arg1 == MESSAGE_UP) {
				TextView toChange = (TextView) findViewById(relazionePuls
						.get(msg.what));
				if (toChange != null) {
					// The label must hold an integer string, otherwise parseInt throws.
					int toPlus = Integer
							.parseInt(toChange.getText().toString()) + 1;

					// The first digit rolls over 0..3 and the others over 0..9, so the dial can
					// show 000 to 399.
					int MaxOfField = toChange.getId() == R.id.lbl01Cents ? 3
							: 9;

					// Rolling past the top goes back to zero; for example cents at 3 becomes 0,
					// and units at 9 becomes 0.
					if (toPlus > MaxOfField) {
						toPlus = 0;
					}
					toChange.setText(String.valueOf(toPlus));
				}
			}

			if (msg.arg1 == MESSAGE_DOWN) {
				TextView toChange = (TextView) findViewById(relazionePuls
						.get(msg.what));
				if (toChange != null) {
					int toMin = Integer
							.parseInt(toChange.getText().toString()) - 1;

					int MaxOfField = toChange.getId() == R.id.lbl01Cents ? 3
							: 9;

					// Rolling below zero goes to the field's top; for example cents at 0 becomes
					// 3, and decs at 0 becomes 9.
					if (toMin < 0) {
						toMin = MaxOfField;
					}
					toChange.setText(String.valueOf(toMin));
				}
			}
		}
	};
	boolean chooseBPItems = false;
	boolean chooseSpecItem = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place when the superclass runs.
		this.selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate and before loadButtons; the listeners built there read
		// these values only when clicked.
		this.correctExit = 5;
		this.wrongExit = 204;
		loadButtons();
	}

	/**
	 * Moves the reason text into the riddle panel, then wires the dial and category buttons. It
	 * then adds one button per next section and finally disables all of them until a valid
	 * selection is accepted.
	 */
	private void loadButtons() {
		LinearLayout riddleScreen = (LinearLayout) getLayoutInflater().inflate(
				R.layout.bmk_b09_subsection115_riddle, null, false);

		((LinearLayout) findViewById(R.id.customContainer))
				.addView(riddleScreen);

		// TOLGO IL TESTO SUL PERCHE' REALIZZARE L'ENIGMA E LO INSERISCO
		// NELL'INCAPSULATORE DELL'ENIGMA
		LWTextView textReason = (LWTextView) findViewById(R.id.subSectionContainer);
		((LinearLayout) textReason.getParent()).removeView(textReason);
		((LinearLayout) riddleScreen.findViewById(R.id.subSectContainer))
				.addView(textReason, new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		((LinearLayout) findViewById(R.id.btnContainer)).removeAllViews();
		// btnContainer was emptied just above, so choices lists only buttons this method adds, in
		// the order the next sections are returned.
		choices = new ArrayList<>();

		// COLLEGAMENTO CON I BOTTONI
		View.OnClickListener upClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is not changed here; the click goes through the handler, and the view
				// id becomes msg.what.
				gestioneClicks.sendMessage(gestioneClicks.obtainMessage(
						v.getId(), MESSAGE_UP, 0));

			}
		};

		riddleScreen.findViewById(R.id.btnUp01Cents).setOnClickListener(
				upClick);
		riddleScreen.findViewById(R.id.btnUp02Decs).setOnClickListener(upClick);
		riddleScreen.findViewById(R.id.btnUp03Units)
				.setOnClickListener(upClick);

		// COLLEGAMENTO CON I BOTTONI
		View.OnClickListener downClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gestioneClicks.sendMessage(gestioneClicks.obtainMessage(
						v.getId(), MESSAGE_DOWN, 0));

			}
		};

		riddleScreen.findViewById(R.id.btnDown01Cents).setOnClickListener(
				downClick);
		riddleScreen.findViewById(R.id.btnDown02Decs).setOnClickListener(
				downClick);
		riddleScreen.findViewById(R.id.btnDown03Units).setOnClickListener(
				downClick);
		// Start state: only the category picker is visible; the item list and the dial are hidden.
		riddleScreen.findViewById(R.id.firstObjsCatChooseContainer)
				.setVisibility(View.VISIBLE);
		riddleScreen.findViewById(R.id.secondObjsCatChooseContainer)
				.setVisibility(View.GONE);
		riddleScreen.findViewById(R.id.cloesianLockContainer).setVisibility(
				View.GONE);
		riddleScreen.findViewById(R.id.bmk09s115ChooseBPItem)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks backpack mode; the special-item listener sets the opposite pair.
						chooseBPItems = true;
						chooseSpecItem = false;
						if (((LinearLayout) findViewById(R.id.containerObjects))
								.getChildCount() > 0) {
							((LinearLayout) findViewById(R.id.containerObjects))
									.removeAllViews();
						}
						// Checkboxes from an earlier category are dropped so Accept counts only
						// the current list.
						checks.clear();
						if (mainDB != null) {
							List<DB_Object> objects = LoneWolfMK
									.getBackpack();
							if (objects.size() > 0) {
								int objIdx = -1;
								for (DB_Object o : objects) {
									objIdx++;
									// Item id 65 gets no checkbox, but objIdx still advances, so
									// the stored index stays the item's position in the full
									// backpack list.
									if (o.getId() != 65) {
										LWCheckBox check = new LWCheckBox(
												Section115.this);
										check.setTag(R.id.objIdx, objIdx);
										check.setTag(R.id.objId, o.getId());
										check.setText(o.getName());
										check.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
										check.setGravity(Gravity.CENTER);
										((LinearLayout) findViewById(R.id.containerObjects))
												.addView(check,
														new LinearLayout.LayoutParams(
																LayoutParams.WRAP_CONTENT,
																LayoutParams.WRAP_CONTENT));
										checks.add(check);
									}
								}
							} else {
								// An empty category shows only a dash; with no checkboxes Accept
								// can never reach its count, so the dial stays hidden.
								LWTxtTextView descr = new LWTxtTextView(
										Section115.this);
								descr.setText(" - ");
								descr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
										18);
								descr.setGravity(Gravity.CENTER);
								((LinearLayout) findViewById(R.id.containerObjects))
										.addView(
												descr,
												new LinearLayout.LayoutParams(
														LayoutParams.WRAP_CONTENT,
														LayoutParams.WRAP_CONTENT));
							}
						}
						riddleScreen.findViewById(
								R.id.firstObjsCatChooseContainer).setVisibility(
								View.GONE);
						riddleScreen.findViewById(
								R.id.secondObjsCatChooseContainer)
								.setVisibility(View.VISIBLE);
						riddleScreen.findViewById(R.id.cloesianLockContainer)
								.setVisibility(View.GONE);
						// Cancel and Accept listeners are replaced on each category choice, so
						// they always act for the last category picked; Cancel returns to the
						// picker without touching ticks.
						riddleScreen.findViewById(R.id.btnCancel)
								.setOnClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												riddleScreen
														.findViewById(
																R.id.firstObjsCatChooseContainer)
														.setVisibility(
																View.VISIBLE);
												riddleScreen
														.findViewById(
																R.id.secondObjsCatChooseContainer)
														.setVisibility(
																View.GONE);
												riddleScreen
														.findViewById(
																R.id.cloesianLockContainer)
														.setVisibility(
																View.GONE);
											}
										});

						riddleScreen.findViewById(R.id.btnAccept)
								.setOnClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												int counter = 0;
												for (CheckBox c : checks) {
													if (c.isChecked()) {
														counter++;
													}
												}
												// Exactly three ticked items are needed; two or four
												// do nothing. On success the ticks are frozen,
												// Accept and Cancel are disabled and every exit
												// button is enabled.
												if (counter == 3) {
													for (CheckBox c : checks) {
														c.setEnabled(false);
													}
													riddleScreen
															.findViewById(
																	R.id.cloesianLockContainer)
															.setVisibility(
																	View.VISIBLE);
													riddleScreen
															.findViewById(
																	R.id.btnAccept)
															.setEnabled(false);
													riddleScreen
															.findViewById(
																	R.id.btnCancel)
															.setEnabled(false);
													for (Button b : choices) {
														b.setEnabled(true);
													}
												}
											}
										});
					}
				});
		riddleScreen.findViewById(R.id.bmk09s115ChooseSpecItem)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseBPItems = false;
						chooseSpecItem = true;
						if (((LinearLayout) findViewById(R.id.containerObjects))
								.getChildCount() > 0) {
							((LinearLayout) findViewById(R.id.containerObjects))
									.removeAllViews();
						}
						checks.clear();
						if (mainDB != null) {
							List<DB_Object> objects = LoneWolfMK
									.getSpecialObjects();
							// Unlike the backpack list, no item id is skipped here, so objIdx
							// matches the checkbox's position.
							if (objects.size() > 0) {
								int objIdx = -1;
								for (DB_Object o : objects) {
									objIdx++;
									LWCheckBox check = new LWCheckBox(
											Section115.this);
									check.setTag(R.id.objIdx, objIdx);
									check.setTag(R.id.objId, o.getId());
									check.setText(o.getName());
									check.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
									check.setGravity(Gravity.CENTER);
									((LinearLayout) findViewById(R.id.containerObjects))
											.addView(
													check,
													new LinearLayout.LayoutParams(
															LayoutParams.WRAP_CONTENT,
															LayoutParams.WRAP_CONTENT));
									checks.add(check);
								}
							} else {
								LWTxtTextView descr = new LWTxtTextView(
										Section115.this);
								descr.setText(" - ");
								descr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
										18);
								descr.setGravity(Gravity.CENTER);
								((LinearLayout) findViewById(R.id.containerObjects))
										.addView(
												descr,
												new LinearLayout.LayoutParams(
														LayoutParams.WRAP_CONTENT,
														LayoutParams.WRAP_CONTENT));
							}
						}
						riddleScreen.findViewById(
								R.id.firstObjsCatChooseContainer).setVisibility(
								View.GONE);
						riddleScreen.findViewById(
								R.id.secondObjsCatChooseContainer)
								.setVisibility(View.VISIBLE);
						riddleScreen.findViewById(R.id.cloesianLockContainer)
								.setVisibility(View.GONE);
						riddleScreen.findViewById(R.id.btnCancel)
								.setOnClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												riddleScreen
														.findViewById(
																R.id.firstObjsCatChooseContainer)
														.setVisibility(
																View.VISIBLE);
												riddleScreen
														.findViewById(
																R.id.secondObjsCatChooseContainer)
														.setVisibility(
																View.GONE);
												riddleScreen
														.findViewById(
																R.id.cloesianLockContainer)
														.setVisibility(
																View.GONE);
											}
										});

						riddleScreen.findViewById(R.id.btnAccept)
								.setOnClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												int counter = 0;
												for (CheckBox c : checks) {
													if (c.isChecked()) {
														counter++;
													}
												}
												// Exactly one special item must be ticked; zero or
												// more than one leaves the dial hidden.
												if (counter == 1) {
													for (CheckBox c : checks) {
														c.setEnabled(false);
													}
													riddleScreen
															.findViewById(
																	R.id.cloesianLockContainer)
															.setVisibility(
																	View.VISIBLE);
													riddleScreen
															.findViewById(
																	R.id.btnAccept)
															.setEnabled(false);
													riddleScreen
															.findViewById(
																	R.id.btnCancel)
															.setEnabled(false);
													for (Button b : choices) {
														b.setEnabled(true);
													}
												}
											}
										});
					}
				});

		// AGGIUNGO I BOTTONI ALL'INTERNO DEL MIO LAYOUT
		if (mainDB != null) {
			// One button is created per next section of the current level.
			List<DB_M_NextSection> nexts = mainDB.extractNextSections(level);
			for (final DB_M_NextSection next : nexts) {
				// Creo il bottone e lo inserisco nell'interfaccia
				LWButton choice = new LWButton(this);
				choice.setText(next);
				((LinearLayout) findViewById(R.id.btnContainer))
						.addView(choice);
				choices.add(choice);

				// Setto l'abilitazione del bottone
				choice.setEnabled(next);
				// A later match overwrites an earlier one, so the last qualifying choice wins.
				if (next.getPriority() != 0 && choice.isEnabled()) {
					prioritarioAbilitato = choice;
				}
				// Setto il listener fornendo una riga in modo da richiamare la
				// funzione che me ne consentirà l'esecuzione
				if (next.getConditionType().is(DB_Choice.StringCondition.CLOESIAN_LOCK_02)) {
					// Only the CLOESIAN_LOCK_02 choice checks the dial; every other choice goes
					// straight to handleTheClicks.
					choice.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Digits are joined as text in the order cents, decs, units; for
							// example 0,0,5 gives "005".
							String value = "";
							value = value
									.concat(((TextView) findViewById(R.id.lbl01Cents))
											.getText().toString());
							value = value
									.concat(((TextView) findViewById(R.id.lbl02Decs))
											.getText().toString());
							value = value
									.concat(((TextView) findViewById(R.id.lbl03Units))
											.getText().toString());
							// se non è 000
							if (!value.equalsIgnoreCase("000")) {
								// Leading zeros drop, so "005" parses to 5 and equals correctExit,
								// while 2,0,4 gives 204.
								int entranceIdx = Integer.parseInt(value);
								// Any non-zero code other than correctExit, 204 included, takes
								// the wrong branch.
								if (entranceIdx == (correctExit)) {
									// The dialog cannot be dismissed by back or outside taps, so
									// navigation happens only through OK.
									new AlertDialog.Builder(Section115.this)
											.setIcon(R.drawable.icon)
											.setTitle(
													R.string.BMK08_RIDDLES_CORRECT_TTL)
											.setMessage(
													R.string.BMK08_RIDDLES_CORRECT_MSG)
											.setCancelable(false)
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// On a right code the second choice and all six dial
															// buttons are disabled before moving on; at least
															// two choices must exist.
															choices.get(1)
																	.setEnabled(
																			false);
															findViewById(
																	R.id.btnUp01Cents)
																	.setEnabled(
																			false);
															findViewById(
																	R.id.btnUp02Decs)
																	.setEnabled(
																			false);
															findViewById(
																	R.id.btnUp03Units)
																	.setEnabled(
																			false);
															findViewById(
																	R.id.btnDown01Cents)
																	.setEnabled(
																			false);
															findViewById(
																	R.id.btnDown02Decs)
																	.setEnabled(
																			false);
															findViewById(
																	R.id.btnDown03Units)
																	.setEnabled(
																			false);
															// The target section is looked up by number and
															// handed to the shared click handling.
															DB_M_NumberedSection nextSection = mainDB
																	.extractNumberedSection(correctExit);
															handleTheClicks(nextSection);
														}
													}).show();
								} else {
									new AlertDialog.Builder(Section115.this)
											.setIcon(R.drawable.icon)
											.setTitle(
													R.string.BMK08_RIDDLES_WRONG_TTL)
											.setMessage(
													R.string.BMK08_RIDDLES_WRONG_MSG)
											.setCancelable(false)
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

															// The notification is queued before the items are
															// removed.
															addPendingNotification(R.string.BMK09_S115_MSG_LOSE_GAMBLED_OBJECTS);
															String objsToSave = "";
															// Each ticked id is removed once from the special
															// objects and once from the backpack, then appended
															// to a comma list; for example ids 12, 30 and 41
															// give "12,30,41".
															for (CheckBox c : checks) {
																if (c.isChecked()) {
																	LoneWolfMK
																	.removeOneSpecialObject((Integer) c
																			.getTag(R.id.objId));
																LoneWolfMK
																.removeOneBpItem((Integer) c
																		.getTag(R.id.objId));
																	if (objsToSave
																			.length() == 0) {
																		objsToSave = objsToSave
																				.concat(String
																						.valueOf((Integer) c
																								.getTag(R.id.objId)));
																	} else {
																		objsToSave += ","
																				+ ((Integer) c
																						.getTag(R.id.objId));
																	}
																}
															}
															// The comma-separated id list, empty if nothing was
															// ticked, is handed to LoneWolfMK.
															LoneWolfMK
																.setGambledObjectsB09(objsToSave);
															// The first choice is disabled on a wrong code,
															// where a right code disables the second.
															choices.get(0)
																	.setEnabled(
																			false);
															findViewById(
																	R.id.btnUp01Cents)
																	.setEnabled(
																			false);
															findViewById(
																	R.id.btnUp02Decs)
																	.setEnabled(
																			false);
															findViewById(
																	R.id.btnUp03Units)
																	.setEnabled(
																			false);
															findViewById(
																	R.id.btnDown01Cents)
																	.setEnabled(
																			false);
															findViewById(
																	R.id.btnDown02Decs)
																	.setEnabled(
																			false);
															findViewById(
																	R.id.btnDown03Units)
																	.setEnabled(
																			false);
															// Navigates to section wrongExit.
															DB_M_NumberedSection nextSection = mainDB
																	.extractNumberedSection(wrongExit);
															handleTheClicks(nextSection);
														}
													}).show();
								}
							}
						}
					});
				} else {
					choice.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Non-dial choices pass their own next-section record straight
							// through.
							handleTheClicks(next);
						}
					});
				}

			}
		}
		// Every exit starts disabled, overriding setEnabled(next) above, and is enabled only when
		// Accept succeeds.
		for (Button b : choices) {
			b.setEnabled(false);
		}
	}
}

-- Kai book 1 sample rows (made-up text): story so far (0), equipment help (-1), wisdom (-2),
-- plain choices (1, 5), a random-number section (2), a fight (3), loot and shop (4),
-- the special class Section017 (17: a fight, then a draw) and the end of the book (350).
INSERT INTO NumberedSections (ID_Section, Book, Section, Description, IsRNT, IsFight, HasLoot, IsFood, LwDeath, EpDamage,
  LoseObjects, ReceiveGoldCrowns, ActivateFlag, Rnt0Eq10, NoDamageWithDiscipline, NoDamageWithFlag, TD_Bonus, ReceiveObjects,
  HalfDamageWithHealing, TD_Art_Bonus, TD_minHP_Bonus, TD_Malus, TD_Art_Malus, TD_Flag_Bonus, TD_Flag_Malus, TD_maxHP_Malus, IsShop) VALUES
 (101, 1, 0, 'The valley school burned in one night. You alone walked out of the smoke, and the road now leads south.', '', '', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, ''),
 (102, 1, -1, 'You carry a backpack, a meal, a map and an axe. Pick numbers to learn what else you found.', '', '', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, ''),
 (103, 1, -2, 'Walk carefully, think twice, and keep your gold dry.', '', '', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, ''),
 (104, 1, 1, 'Two roads leave the burned gate: one follows the river, one climbs the hill.', '', '', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, ''),
 (105, 1, 2, 'The river bank is soft. Pick a number to see if you keep your footing.', 'X', '', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, ''),
 (106, 1, 3, 'A mud crawler rises from the reeds and blocks the path.', '', 'X', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, ''),
 (107, 1, 4, 'A peddler sits by an abandoned cart. Things lie scattered on the ground.', '', '', 'X', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, 'X'),
 (108, 1, 5, 'From the hill top you see smoke to the east and a bridge to the south.', '', '', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, ''),
 (109, 1, 17, 'A wolf of the hills leaps at you.<%CUSTOM%>When it flees, pick a number to see where it ran.', '', 'X', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, ''),
 (110, 1, 350, 'The city gates open before you. Your first journey is over.', '', '', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, '');

INSERT INTO Choices (ID, Book, Parent, Destination, Ordering, Description, ConditionType, Condition, ModifyEP, Priority, LoseObject, GoldCrowns, ReceiveObject) VALUES
 (101, 1, 1, 2, 1, 'Follow the river, turn to 2.', '', '', 0, 0, 0, 0, 0),
 (102, 1, 1, 5, 2, 'Climb the hill, turn to 5.', '', '', 0, 0, 0, 0, 0),
 (103, 1, 2, 3, 1, 'If you picked 0 to 4, turn to 3.', 'tabella destino', '0 - 4', 0, 0, 0, 0, 0),
 (104, 1, 2, 4, 2, 'If you picked 5 to 9, turn to 4.', 'tabella destino', '5 - 9', 0, 0, 0, 0, 0),
 (105, 1, 3, 4, 1, 'If you win, turn to 4.', 'combat', 'Win', 0, 0, 0, 0, 0),
 (106, 1, 3, 5, 2, 'If you run away, turn to 5.', 'combat', 'Escaped', 0, 0, 0, 0, 0),
 (107, 1, 4, 17, 1, 'Take the forest track, turn to 17.', '', '', 0, 0, 0, 0, 0),
 (108, 1, 4, 350, 2, 'Hurry on to the city, turn to 350.', '', '', 0, 0, 0, 0, 0),
 (109, 1, 5, 4, 1, 'Cross the bridge, turn to 4.', '', '', 0, 0, 0, 0, 0),
 (110, 1, 17, 350, 1, 'If you picked 0 to 4, turn to 350.', 'tabella destino', '0 - 4', 0, 0, 0, 0, 0),
 (111, 1, 17, 4, 2, 'If you picked 5 to 9, turn to 4.', 'tabella destino', '5 - 9', 0, 0, 0, 0, 0);

-- Fight ids double as view ids of the fight buttons.
INSERT INTO Fights (ID_Fight, Book, Section, EnemyName, EnemyCs, EnemyEp, CanRunAfterRoundNumber, MaxFightDuration,
  RoundsForSlowFastFight, LwBonusCs, LwBonusCsRounds, EnemySuffersDoubleDamage, SommerswerdDealsDoubleDamage, EnemyParalizedForRounds,
  LwBonusCsForObject, LwBonusCsIfHasObject, EnemyHasMindblast, EnemyHasMindforce, LwBonusDamage, LwBonusMindblast) VALUES
 (1101, 1, 3, 'Mud Crawler', 12, 10, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, '', '', 0, ''),
 (1102, 1, 17, 'Hill Wolf', 10, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, '', '', 0, '');

INSERT INTO Loots (ID, Book, Section, Object_ID, Quantity, LootName) VALUES
 (101, 1, 4, 6, 12, '12 Gold Crowns'),
 (102, 1, 4, 90, 1, 'Rope'),
 (103, 1, 4, 21, 1, 'Dagger');

INSERT INTO Shops (ID, Book, Parent, ObjId, Cost, BuyBack, Quantity) VALUES
 (101, 1, 4, 17, 2, '-', 3),
 (102, 1, 4, 91, 40, '-', 1),
 (103, 1, 4, 29, 5, '3', 1);

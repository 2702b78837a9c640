-- Grand Master sample rows, book 14 (made-up text).
INSERT INTO NumberedSections (ID_Section, Book, Section, Description, IsRNT, IsFight, HasLoot, IsFood, LwDeath, EpDamage,
  LoseObjects, ReceiveGoldCrowns, ActivateFlag, Rnt0Eq10, IsCloesian, ReceiveObjects, NoDamageWithDiscipline,
  RntDisciplineBonus, RntBonusEp, RntMalusEp, RntBonusLvl, RntBonusObj) VALUES
 (1401, 14, 0, 'Sample story so far: a winter has passed since the tower.', '', '', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', ''),
 (1402, 14, -1, 'A new season, a new pack.' || char(10) || char(10) || 'Take what you need.', '', '', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', ''),
 (1403, 14, -2, 'Keep your eyes open on the road.', '', '', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', ''),
 (1404, 14, 1, 'A boat waits at the river bank.', '', '', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', ''),
 (1405, 14, 2, 'A raider jumps aboard the boat.', '', 'X', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', ''),
 (1406, 14, 350, 'The town is safe and your task is done.', '', '', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', '');

INSERT INTO Choices (ID, Book, Parent, Destination, Ordering, Description, ConditionType, Condition, ModifyEP, Priority) VALUES
 (1401, 14, 1, 2, 1, 'Board the boat.', '', '', 0, 0),
 (1402, 14, 1, 350, 2, 'With Far Sight you spot a short cut.', 'arte', '159', 0, 0),
 (1403, 14, 2, 350, 1, 'If you win, row on to the town.', 'combat', 'FastWin||SlowWin', 0, 0),
 (1404, 14, 2, 350, 2, 'If you jump overboard, swim to the town.', 'combat', 'Escaped', 0, 0),
 (1405, 14, 2, 350, 3, 'If the fight lasts too long, the boat drifts to the town.', 'combat', 'Expired', 0, 0);

INSERT INTO Fights (ID_Fight, Book, Section, EnemyName, EnemyCs, EnemyEp, CanRunAfterRoundNumber, MaxFightDuration,
  RoundsForSlowFastFight, LwBonusCs, LwBonusCsRounds, EnemySuffersDoubleDamage, SommerswerdDealsDoubleDamage,
  EnemyParalizedForRounds, EnemyShowName, LwMalusCs, LwMalusCsRounds, LwBonusCsIfHasDisciplines,
  LwMalusCsIfNotHasDisciplines, MindblastMultip, PsisurgeMultip, KaisurgeMultip, KaiblastMultip, KairayMultip,
  StopFightIfEnemyEpUnder, LwUnarmedRounds, LwSuffersDamagePerRound, LwDisciplineForNoDamagePerRound) VALUES
 (1401, 14, 2, 'River Raider', 30, 40, 1, 3, 2, 0, 0, 0, 1, 0, 'River Raider', 3, 0, '', '159', 1, 1, 1, 1, 1, 0, 0, 0, 0);

INSERT INTO Loots (ID, Book, Section, Object_ID, Quantity, LootName) VALUES
 (1401, 14, 0, 36, 1, 'Dried Fruit'), (1402, 14, 0, 13, 1, 'Spear');

-- Magnakai book 6 sample rows (made-up text): story so far (0), equipment help (-1), wisdom (-2),
-- plain and conditioned choices (1), the four random-number kinds the retriever tells apart
-- (2 'X', 5 'E', 7 'B' bow, 8 'R' damage roll), a fight (3), loot and shop tags (4), the special
-- class Section220 (220: give gold) and the end of the book (350).
INSERT INTO NumberedSections (ID_Section, Book, Section, Description, IsRNT, IsFight, ActivateFlag,
  TD_Bonus, TD_Art_Bonus, TD_Malus, TD_Art_Malus) VALUES
 (601, 6, 0, 'Sample story so far: the old order is gone and you alone keep its lore. A letter calls you to the salt coast.', '', '', '', '', '', 0, ''),
 (602, 6, -1, 'You set off with what you carried home.' || char(10) || char(10) || 'The keeper of the store offers you a few things.' || char(10) || char(10) || 'Take no more than you can carry.', '', '', '', '', '', 0, ''),
 (603, 6, -2, 'Trust the road, but count your coins twice.', '', '', '', '', '', 0, ''),
 (604, 6, 1, 'The coast road splits at a stone marker.', '', '', '', '', '', 0, ''),
 (605, 6, 2, 'The marker stone wobbles as you climb it. Pick a number.', 'X', '', '', '2', '104', 0, ''),
 (606, 6, 3, 'A road robber jumps out of the gorse.', '', 'X', '', '', '', 0, ''),
 (607, 6, 4, 'You reach a carters camp.<%LOOT%>Some things lie by the cold fire.<%SHOP%>A carter offers goods for coin.', '', '', 'MkSampleCamp', '', '', 0, ''),
 (608, 6, 5, 'You slip along the ditch. Pick a number to see who notices you.', 'E', '', '', '', '', 0, ''),
 (609, 6, 7, 'A hare darts across the dunes. Pick a number to try a shot.', 'B', '', '', '', '', 2, ''),
 (610, 6, 8, 'Thorns tear at you as you force a way through. Pick a number to learn how badly.', 'R', '', '', '', '', 0, ''),
 (611, 6, 220, 'A beggar at the town gate holds out a bowl.', '', '', '', '', '', 0, ''),
 (612, 6, 350, 'The town bells ring as you arrive. This journey is over.', '', '', '', '', '', 0, '');

INSERT INTO Choices (ID, Book, Parent, Destination, Ordering, Description, ConditionType, Condition, ModifyEP, Priority, LoseObject, GoldCrowns, ReceiveObject) VALUES
 (601, 6, 1, 2, 1, 'Climb the marker stone, turn to 2.', '', '', 0, 0, '', '', 0),
 (602, 6, 1, 5, 2, 'With Quiet Step, sneak along the ditch, turn to 5.', 'arte', '103', 0, 0, '', '', 0),
 (603, 6, 2, 3, 1, 'If your total is 0 to 4, turn to 3.', 'tabella destino', '0 - 4', 0, 0, '', '', 0),
 (604, 6, 2, 4, 2, 'If your total is 5 or more, turn to 4.', 'tabella destino', '5 - 20', 0, 0, '', '', 0),
 (605, 6, 3, 4, 1, 'If you win, turn to 4.', 'combat', 'Win', 0, 0, '', '', 0),
 (606, 6, 3, 5, 2, 'If you run away, turn to 5.', 'combat', 'Escaped', 0, 0, '', '', 0),
 (607, 6, 4, 7, 1, 'Walk on towards the dunes, turn to 7.', '', '', 0, 0, '', '', 0),
 (608, 6, 5, 7, 1, 'If you picked 0 to 4, turn to 7.', 'tabella destino', '0 - 4', 0, 0, '', '', 0),
 (609, 6, 5, 8, 2, 'If you picked 5 to 9, turn to 8.', 'tabella destino', '5 - 9', 0, 0, '', '', 0),
 (610, 6, 7, 8, 1, 'If your total is 6 or less, turn to 8.', 'tabella destino', '-5 - 6', 0, 0, '', '', 0),
 (611, 6, 7, 220, 2, 'If your total is 7 or more, turn to 220.', 'tabella destino', '7 - 20', 0, 0, '', '', 0),
 (612, 6, 8, 220, 1, 'Go on to the town, turn to 220.', '', '', 0, 0, '', '', 0),
 (613, 6, 220, 350, 1, 'Enter the town, turn to 350.', '', '', 0, 0, '', '', 0);

-- Fight ids double as view ids of the fight buttons.
INSERT INTO Fights (ID_Fight, Book, Section, EnemyName, EnemyCs, EnemyEp, CanRunAfterRoundNumber, MaxFightDuration,
  RoundsForSlowFastFight, LwBonusCs, LwBonusCsRounds, LwMalusCs, LwMalusCsRounds, LwUnarmedRounds) VALUES
 (6001, 6, 3, 'Road Robber', 15, 12, 2, 0, 0, 0, 0, 0, 0, -1);

INSERT INTO Loots (ID, Book, Section, Object_ID, Quantity, LootName) VALUES
 (601, 6, 0, 23, 1, 'Sword'), (602, 6, 0, 17, 1, 'Meal'), (603, 6, 0, 29, 1, 'Healing Potion'),
 (604, 6, 0, 214, 1, 'Bow'), (605, 6, 0, 90, 1, 'Rope'), (606, 6, 0, 601, 1, 'Traveller Cloak'),
 (607, 6, 4, 6, 8, '8 Gold Crowns'), (608, 6, 4, 21, 1, 'Dagger'), (609, 6, 4, 602, 1, 'Old Coin');

INSERT INTO Shops (ID, Book, Parent, ObjId, Cost, BuyBack, Quantity) VALUES
 (601, 6, 4, 17, 2, '-', 3), (602, 6, 4, 18, 4, '2', 1), (603, 6, 4, 92, 30, '-', 1);

INSERT INTO flags (ID, Book, Section, Name) VALUES (601, 6, 4, 'MkSampleCamp');
INSERT INTO Waypoints (ID, Book, Parent, Ordering, Lat, Lon) VALUES (601, 6, 1, 1, 38.1, 13.4);

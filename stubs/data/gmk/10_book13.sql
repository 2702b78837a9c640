-- Grand Master sample rows, book 13 (made-up text). Also the disciplines and objects of the file.
INSERT INTO Disciplines (ID, Name, Description) VALUES
 (151, 'Beast Speech', 'Talk with animals.'), (152, 'Mending Light', 'Heal deep wounds.'),
 (153, 'Stone Sense', 'Feel the ground.'), (154, 'Wild Provider', 'Find food anywhere.'),
 (155, 'Trail Reading', 'Never lose the way.'), (156, 'Inner Fire', 'A burst of mind power in a fight.'),
 (157, 'Veil', 'Pass unseen.'), (158, 'Deep Reach', 'Move things by will.'),
 (159, 'Far Sight', 'See what is hidden.'), (160, 'Old Words', 'Speak minor spells.'),
 (161, 'Herb Craft', 'Brew remedies.'), (162, 'Weapon Lord', 'Master every weapon.'),
 (170, 'Weapon Lord: Dagger', ''), (171, 'Weapon Lord: Spear', ''), (172, 'Weapon Lord: Mace', ''),
 (173, 'Weapon Lord: Short Sword', ''), (174, 'Weapon Lord: Warhammer', ''), (175, 'Weapon Lord: Sword', ''),
 (176, 'Weapon Lord: Axe', ''), (177, 'Weapon Lord: Quarterstaff', ''), (178, 'Weapon Lord: Broadsword', ''),
 (179, 'Weapon Lord: Bow', '');

INSERT INTO Objects (ID, Name, ObjectType, EpCured, CsBonus, FromBook, Description, BPSlots) VALUES
 (2, 'Staff', 'W', 0, 0, 1, 'A long wooden staff.', 0), (6, 'Gold Crowns', 'M', 0, 0, 1, '', 0),
 (13, 'Spear', 'W', 0, 0, 1, '', 0), (17, 'Meal', 'F', 0, 0, 1, 'Food for one day.', 1),
 (18, 'Green Salve', 'F', 4, 0, 1, 'Restores 4 endurance.', 1), (21, 'Dagger', 'W', 0, 0, 1, '', 0),
 (23, 'Sword', 'W', 0, 0, 1, 'A plain sword.', 0), (26, 'Old Map', 'S', 0, 0, 1, '', 0), (30, 'Broadsword', 'W', 0, 0, 1, '', 0),
 (32, 'Rope', 'O', 0, 0, 1, 'Fifty feet of rope.', 1), (36, 'Dried Fruit', 'F', 0, 0, 1, '', 1),
 (39, 'Sun Blade', 'S', 0, 0, 2, 'A glowing blade.', 0), (42, 'Shield', 'S', 0, 0, 1, '', 0),
 (65, 'Backpack', 'O', 0, 0, 1, '', 0), (210, 'Silver Bow', 'S', 0, 0, 9, 'A fine bow.', 0),
 (222, 'Quiver', 'S', 0, 0, 6, 'Holds six arrows.', 0),
 (403, 'Lune', 'M', 0, 0, 6, '', 0), (406, 'Kika', 'M', 0, 0, 6, '', 0),
 (514, 'Sealed Jar', 'O', 0, 0, 13, 'Its contents are unknown.', 1),
 (516, 'Jar of Berries', 'O', 0, 0, 13, 'Now you know what is inside.', 1);

INSERT INTO NumberedSections (ID_Section, Book, Section, Description, IsRNT, IsFight, HasLoot, IsFood, LwDeath, EpDamage,
  LoseObjects, ReceiveGoldCrowns, ActivateFlag, Rnt0Eq10, IsCloesian, ReceiveObjects, NoDamageWithDiscipline,
  RntDisciplineBonus, RntBonusEp, RntMalusEp, RntBonusLvl, RntBonusObj) VALUES
 (1301, 13, 0, 'Sample story so far: years have passed since your last quest, and a new road calls.', '', '', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', ''),
 (1302, 13, -1, 'Pick your gear for the journey.' || char(10) || char(10) || 'You may take a few things from the store.' || char(10) || char(10) || 'Choose with care.', '', '', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', ''),
 (1303, 13, -2, 'Trust your training and walk on.', '', '', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', ''),
 (1304, 13, 1, 'You reach a broken watchtower at dusk.', '', '', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', ''),
 (1305, 13, 2, 'A rope bridge sways over a gorge. Pick a number to cross it.', 'X', '', '', '', '', 0, '', '', '', 0, '', '', 0, '2_155', '', '', '', '1_rope'),
 (1306, 13, 3, 'A door with a three-wheel lock bars the way.', '', '', '', '', '', 0, '', '', '', 0, 'X', '', 0, '', '', '', '', ''),
 (1307, 13, 4, 'Stones fall from the roof. Pick a number to see how hard they hit you.', 'E', '', '', '', '', 0, '', '', '', 0, '', '', 0, '-1_152', '', '', '', ''),
 (1308, 13, 5, 'A beast of rock rises from the floor and attacks.', '', 'X', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', ''),
 (1309, 13, 6, 'Behind the beast lies an old chest.<%LOOT%>A pedlar sits by the stairs.<%SHOP%>The stairs lead up.', '', '', '', '', '', 0, '', '', 'B13Chest', 0, '', '', 0, '', '', '', '', ''),
 (1310, 13, 7, 'From the roof you see a rope tied to a far tree. Pick a number to shoot it.', 'B', '', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', ''),
 (1311, 13, 58, 'You open the jar you carry and look inside.', '', '', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', ''),
 (1312, 13, 350, 'The tower is behind you and the road goes on.', '', '', '', '', '', 0, '', '', '', 0, '', '', 0, '', '', '', '', '');

INSERT INTO Choices (ID, Book, Parent, Destination, Ordering, Description, ConditionType, Condition, ModifyEP, Priority) VALUES
 (1301, 13, 1, 2, 1, 'Climb down to the gorge.', '', '', 0, 0),
 (1302, 13, 2, 3, 1, 'Less than 7: you fall on the far side.', 'tabella destino', '0 - 6', 0, 0),
 (1303, 13, 2, 4, 2, '7 or more: you cross with ease.', 'tabella destino', '7 - 20', 0, 0),
 (1304, 13, 3, 5, 1, 'Try the combination on the wheels.', 'CLOESIAN', '5', 0, 0),
 (1305, 13, 3, 4, 2, 'Leave the door and take the side passage.', '', '', 0, 0),
 (1306, 13, 4, 5, 1, 'Go on.', '', '', 0, 0),
 (1307, 13, 5, 6, 1, 'If you win, go on.', 'combat', 'Win', 0, 0),
 (1308, 13, 6, 7, 1, 'Climb the stairs.', '', '', 0, 0),
 (1309, 13, 7, 58, 1, 'Less than 8: you miss.', 'tabella destino', '0 - 7', 0, 0),
 (1310, 13, 7, 350, 2, '8 or more: the rope falls and you are free.', 'tabella destino', '8 - 30', 0, 0),
 (1311, 13, 58, 350, 1, 'Go on.', '', '', 0, 0);

INSERT INTO Fights (ID_Fight, Book, Section, EnemyName, EnemyCs, EnemyEp, CanRunAfterRoundNumber, MaxFightDuration,
  RoundsForSlowFastFight, LwBonusCs, LwBonusCsRounds, EnemySuffersDoubleDamage, SommerswerdDealsDoubleDamage,
  EnemyParalizedForRounds, EnemyShowName, LwMalusCs, LwMalusCsRounds, LwBonusCsIfHasDisciplines,
  LwMalusCsIfNotHasDisciplines, MindblastMultip, PsisurgeMultip, KaisurgeMultip, KaiblastMultip, KairayMultip,
  StopFightIfEnemyEpUnder, LwUnarmedRounds, LwSuffersDamagePerRound, LwDisciplineForNoDamagePerRound) VALUES
 (1301, 13, 5, 'Rock Beast', 20, 12, 0, 0, 0, 2, 2, 0, 0, 0, 'Rock Beast', 0, 0, '', '', 1, 1, 1, 1, 1, 0, 0, 0, 0);

INSERT INTO Loots (ID, Book, Section, Object_ID, Quantity, LootName) VALUES
 (1301, 13, 0, 21, 1, 'Dagger'), (1302, 13, 0, 32, 1, 'Rope'), (1303, 13, 0, 18, 1, 'Green Salve'),
 (1304, 13, 6, 6, 10, '10 Gold Crowns'), (1305, 13, 6, 17, 1, 'Meal');

INSERT INTO Shops (ID, Book, Parent, ObjId, Cost, BuyBack, Quantity) VALUES
 (1301, 13, 6, 17, 2, '-', 3), (1302, 13, 6, 18, 5, '3', 1);

INSERT INTO flags (ID, Book, Section, Name) VALUES (1301, 13, 6, 'B13Chest');

-- Kai book 2 sample rows (made-up text): the start sections, the equipment offered at the start
-- (Loots of section 0), a first section and the end of the book.
INSERT INTO NumberedSections (ID_Section, Book, Section, Description, IsRNT, IsFight, HasLoot, IsFood, LwDeath, EpDamage,
  LoseObjects, ReceiveGoldCrowns, ActivateFlag, Rnt0Eq10, NoDamageWithDiscipline, NoDamageWithFlag, TD_Bonus, ReceiveObjects,
  HalfDamageWithHealing, TD_Art_Bonus, TD_minHP_Bonus, TD_Malus, TD_Art_Malus, TD_Flag_Bonus, TD_Flag_Malus, TD_maxHP_Malus, IsShop) VALUES
 (201, 2, 0, 'A season has passed. The king sends you by sea to ask an old ally for help.', '', '', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, ''),
 (202, 2, -1, 'You are given a purse and may choose from the armoury table.', '', '', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, ''),
 (203, 2, -2, 'The sea is patient; so must you be.', '', '', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, ''),
 (204, 2, 1, 'The harbour smells of tar and fish. A ship waits at the far pier.', '', '', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, ''),
 (205, 2, 350, 'The ally''s banner rises over the harbour. Your second journey is over.', '', '', '', '', '', 0, '', '', '', 0, 0, '', 0, 0, '', '', 0, 0, '', '', '', 0, '');

INSERT INTO Choices (ID, Book, Parent, Destination, Ordering, Description, ConditionType, Condition, ModifyEP, Priority, LoseObject, GoldCrowns, ReceiveObject) VALUES
 (201, 2, 1, 350, 1, 'Board the ship, turn to 350.', '', '', 0, 0, 0, 0, 0);

INSERT INTO Loots (ID, Book, Section, Object_ID, Quantity, LootName) VALUES
 (201, 2, 0, 23, 1, 'Sword'),
 (202, 2, 0, 42, 1, 'Shield'),
 (203, 2, 0, 29, 1, 'Healing Potion'),
 (204, 2, 0, 92, 1, 'Blanket');

-- Magnakai book 7 sample rows (made-up text): the start sections, one plain choice and the end.
INSERT INTO NumberedSections (ID_Section, Book, Section, Description) VALUES
 (701, 7, 0, 'Sample story so far: the letter was a trap, and now a ship waits to take you east.'),
 (702, 7, -1, 'You sail with what you carried from the coast.' || char(10) || char(10) || 'A sailor lets you pick from the ship stores.'),
 (703, 7, -2, 'Keep to the deck when the sea is rough.'),
 (704, 7, 1, 'The ship leaves the harbour at dawn.'),
 (705, 7, 2, 'Three days out, an island rises from the mist.'),
 (706, 7, 350, 'You step onto the island. This journey is over.');

INSERT INTO Choices (ID, Book, Parent, Destination, Ordering, Description, ConditionType, Condition, ModifyEP, Priority, LoseObject, GoldCrowns, ReceiveObject) VALUES
 (701, 7, 1, 2, 1, 'Stay on deck, turn to 2.', '', '', 0, 0, '', '', 0),
 (702, 7, 2, 350, 1, 'Row ashore, turn to 350.', '', '', 0, 0, '', '', 0);

INSERT INTO Loots (ID, Book, Section, Object_ID, Quantity, LootName) VALUES
 (701, 7, 0, 31, 1, 'Axe'), (702, 7, 0, 17, 1, 'Meal'), (703, 7, 0, 92, 1, 'Blanket');

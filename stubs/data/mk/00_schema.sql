-- Tables of the Magnakai database (books 6-12), served as LoneWolfMKDB.jet,
-- with every table and column the app's DB classes (Classes/DB) read, spelt as they read them.
-- The app opens it with SQLiteOpenHelper version 1 and creates no tables itself.
PRAGMA user_version = 1;

CREATE TABLE db_version (maj INTEGER NOT NULL, med INTEGER NOT NULL, min INTEGER NOT NULL);
CREATE TABLE NumberedSections (
    ID_Section   INTEGER,
    Book         INTEGER NOT NULL,
    Section      INTEGER NOT NULL,
    Description  TEXT,
    IsRNT        TEXT,
    IsFight      TEXT,
    HasLoot      TEXT,
    IsFood       TEXT,
    LwDeath      TEXT,
    EpDamage     INTEGER,
    LoseObjects  TEXT,
    ReceiveGoldCrowns TEXT,
    ActivateFlag TEXT,
    Rnt0Eq10     INTEGER,
    NoDamageWithDiscipline TEXT,
    TD_Bonus               TEXT,
    TD_Art_Bonus           TEXT,
    TD_minHP_Bonus         INTEGER,
    TD_Malus               INTEGER,
    TD_Art_Malus           TEXT,
    ReceiveObjects         INTEGER,
    IsShop                 TEXT
);
CREATE INDEX ix_ns_book_section ON NumberedSections(Book, Section);
CREATE TABLE Choices (
    ID            INTEGER PRIMARY KEY,
    Book          INTEGER NOT NULL,
    Parent        INTEGER NOT NULL,
    Destination   INTEGER NOT NULL,
    Ordering      INTEGER,
    Description   TEXT,
    ConditionType TEXT,
    Condition     TEXT,
    ModifyEP      INTEGER,
    Priority      INTEGER,
    LoseObject    TEXT,
    GoldCrowns    TEXT,
    ReceiveObject INTEGER
);
CREATE INDEX ix_ch_book_parent ON Choices(Book, Parent);
CREATE TABLE Fights (
    ID_Fight               INTEGER PRIMARY KEY,
    Book                   INTEGER NOT NULL,
    Section                INTEGER NOT NULL,
    EnemyName              TEXT,
    EnemyCs                INTEGER,
    EnemyEp                INTEGER,
    CanRunAfterRoundNumber INTEGER,
    MaxFightDuration       INTEGER,
    RoundsForSlowFastFight INTEGER,
    LwBonusCs              INTEGER,
    LwBonusCsRounds        INTEGER,
    EnemySuffersDoubleDamage     INTEGER,
    SommerswerdDealsDoubleDamage INTEGER,
    EnemyParalizedForRounds      INTEGER,
    LwMalusCs                     INTEGER,
    LwMalusCsRounds               INTEGER,
    LwBonusCsIfHasObjects         TEXT,
    LwBonusCsIfHasDisciplines     TEXT,
    LwMalusCsIfNotHasDisciplines  TEXT,
    LwNoMindBlast                 INTEGER,
    LwNoPsiSurge                  INTEGER,
    LwMindPowersMultip            TEXT,
    LwSuffersDoubleDamage         INTEGER,
    LwDisciplineForNoDoubleDamage INTEGER,
    LwSuffersHalfDamage           INTEGER,
    StopFightIfEnemyEpUnder       INTEGER,
    LwUnarmedRounds               INTEGER,
    LwSuffersDamagePerRound       INTEGER,
    LwDisciplineForNoDamagePerRound INTEGER
);
CREATE INDEX ix_f_book_section ON Fights(Book, Section);
CREATE TABLE Disciplines (
    ID          INTEGER PRIMARY KEY,
    Name        TEXT,
    Description TEXT,
    bonus06KaiMasterSuperior TEXT,
    bonus07Primate           TEXT,
    bonus08Tutelary          TEXT,
    bonus09Principalin       TEXT,
    bonus10Mentora           TEXT,
    bonus11ScionKai          TEXT,
    bonus12Archmaster        TEXT
);
CREATE TABLE Objects (
    ID INTEGER PRIMARY KEY, Name TEXT, ObjectType TEXT, EpCured INTEGER, CsBonus INTEGER,
    FromBook INTEGER, Description TEXT, BPSlots INTEGER
);
CREATE TABLE Loots (
    ID INTEGER PRIMARY KEY, Book INTEGER NOT NULL, Section INTEGER NOT NULL,
    Object_ID INTEGER NOT NULL, Quantity INTEGER, LootName TEXT
);
CREATE INDEX ix_l_book_section ON Loots(Book, Section);
CREATE TABLE Shops (
    ID INTEGER PRIMARY KEY, Book INTEGER NOT NULL, Parent INTEGER NOT NULL, ObjId INTEGER NOT NULL,
    Cost INTEGER, BuyBack TEXT NOT NULL, Quantity INTEGER
);
CREATE INDEX ix_s_book_parent ON Shops(Book, Parent);
CREATE TABLE flags (ID INTEGER PRIMARY KEY, Book INTEGER NOT NULL, Section INTEGER, Name TEXT NOT NULL);
CREATE TABLE Waypoints (ID INTEGER PRIMARY KEY, Book INTEGER NOT NULL, Parent INTEGER NOT NULL,
                           Ordering INTEGER, Lat REAL, Lon REAL);

-- Tables of the Images database, served as LoneWolfImagesDB.jet,
-- with every table and column the app's DB classes (Classes/DB) read, spelt as they read them.
-- The app opens it with SQLiteOpenHelper version 1 and creates no tables itself.
PRAGMA user_version = 1;

CREATE TABLE db_version (maj INTEGER NOT NULL, med INTEGER NOT NULL, min INTEGER NOT NULL);
CREATE TABLE BigImages (
    _ID     INTEGER PRIMARY KEY,
    Book    INTEGER NOT NULL,
    Section INTEGER NOT NULL,
    Image   BLOB,
    Caption TEXT
);
CREATE INDEX ix_bi ON BigImages(Book, Section);
CREATE TABLE LittleImages (
    _ID     INTEGER PRIMARY KEY,
    Book    INTEGER NOT NULL,
    Section INTEGER NOT NULL,
    Image   BLOB
);
CREATE INDEX ix_li ON LittleImages(Book, Section);
CREATE TABLE ObjImages (
    ObjID TEXT,
    Image BLOB
);

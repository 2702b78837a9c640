-- Version of this database (first row of db_version). The stand-in server serves it in its
-- version JSON as dbs.<name>.{maj,med,min}; 0.0.91 and 0.0.93 are avoided (MainMenu forces an update on them).
INSERT INTO db_version (maj, med, min) VALUES (1, 0, 0);

-- The small SQLite database that the example reads through the JNI bridge.
DROP TABLE IF EXISTS items;
CREATE TABLE items (id INTEGER, name TEXT, price REAL);
INSERT INTO items VALUES (1, 'pear', 2.5), (2, 'apple', 1.25), (3, 'fig', NULL);

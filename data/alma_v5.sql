-- Placeholder almanac data: one row a day of a leap year (366) in en, es and fr.
-- Build: sqlite3 src/main/assets/databases/alma_v5.db < data/alma_v5.sql
CREATE TABLE ad (_id INTEGER PRIMARY KEY, _lang TEXT, _month INTEGER, _day INTEGER,
    _itemname TEXT, _quantity INTEGER, _itemid INTEGER, _merydename TEXT, _title TEXT,
    _description TEXT, _type INTEGER, _kamas INTEGER);
WITH RECURSIVE
    days(n, d) AS (SELECT 0, '2024-01-01' UNION ALL SELECT n + 1, date(d, '+1 day') FROM days WHERE n < 365),
    -- two codes of each filter group in turn (craft, turkey, harvest, loot, xp, xp+loot, other)
    types(i, code) AS (VALUES (0, 302), (1, 700), (2, 104), (3, 201), (4, 102), (5, 103), (6, 303),
        (7, 400), (8, 701), (9, 501), (10, 204), (11, 105), (12, 121), (13, 304)),
    langs(lang, item, bonus, text, meryde) AS (VALUES ('en', 'Item', 'Bonus', 'Details of', 'Keeper'),
        ('es', 'Objeto', 'Bonificación', 'Detalles del', 'Guardián'), ('fr', 'Objet', 'Bonus', 'Détails du', 'Gardien'))
INSERT INTO ad (_lang, _month, _day, _itemname, _quantity, _itemid, _merydename, _title, _description, _type, _kamas)
SELECT lang, CAST(strftime('%m', d) AS INTEGER) AS m, CAST(strftime('%d', d) AS INTEGER) AS dd,
    item || ' ' || (101 + n % 5), 1 + n % 9, 101 + n % 5, meryde || ' ' || n,
    bonus || ' ' || CAST(strftime('%m', d) AS INTEGER) || '/' || CAST(strftime('%d', d) AS INTEGER),
    text || ' ' || CAST(strftime('%m', d) AS INTEGER) || '/' || CAST(strftime('%d', d) AS INTEGER),
    code, 1000 + n
FROM days, langs JOIN types ON types.i = days.n % 14;
PRAGMA user_version = 1;

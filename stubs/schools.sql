-- Seed database for stubserver.StubServer (stand-in for the app's school database).
-- Easting/Northing come from CordinateConverter.LatLonToTransverseMercator of points placed at
-- known distances from the town centre.
-- Oxford centre (51.7520,-1.2577) -> E 451240.1, N 206260.8; Reading centre (51.4543,-0.9781) -> E 471003.1, N 173386.6.

CREATE TABLE TypeOfEstablishment (ID INT PRIMARY KEY, TypeOfEstablishment VARCHAR(100));
INSERT INTO TypeOfEstablishment VALUES (1, 'Community school'), (2, 'Voluntary aided school'), (3, 'Academy converter'), (4, 'Free schools');

CREATE TABLE EstablishmentGroup (EstablishmentTypeGroup VARCHAR(100));
INSERT INTO EstablishmentGroup VALUES ('Community school'), ('Voluntary aided school'), ('Academy converter'), ('Free schools');

CREATE TABLE PhaseOfEducation (id INT PRIMARY KEY, PhaseOfEducation VARCHAR(100));
INSERT INTO PhaseOfEducation VALUES (1, 'Primary'), (2, 'Secondary'), (3, '16 plus');

CREATE TABLE Rating (id INT PRIMARY KEY, OfstedRating VARCHAR(100));
INSERT INTO Rating VALUES (1, 'Outstanding'), (2, 'Good'), (3, 'Requires improvement'), (4, 'Inadequate');

CREATE TABLE EntryGender (ID INT PRIMARY KEY, Gender VARCHAR(100));
INSERT INTO EntryGender VALUES (1, 'Mixed'), (2, 'Boys'), (3, 'Girls');

CREATE TABLE religious (id INT PRIMARY KEY, ReligiousCharacter VARCHAR(100));
INSERT INTO religious VALUES (1, 'None'), (2, 'Church of England'), (3, 'Roman Catholic');

-- school: TypeOfEstablishment, PhaseOfEducation, OfstedRating, Gender, ReligiousCharacter are ids in the tables above.
CREATE TABLE school (URN INT PRIMARY KEY, EstablishmentName VARCHAR(200), TypeOfEstablishment INT,
  PhaseOfEducation INT, OfstedRating INT, Gender INT, ReligiousCharacter INT, NumberOfPupils INT);
INSERT INTO school VALUES
  (100001, 'Radcliffe Primary School',     1, 1, 1, 1, 1, 420),
  (100002, 'Cherwell Academy',             3, 2, 2, 1, 1, 1150),
  (100003, 'Headington Girls School',      2, 2, 2, 3, 2, 780),
  (100004, 'Botley Boys Catholic School',  2, 2, 3, 2, 3, 640),
  (100005, 'Iffley Free School',           4, 1, 2, 1, 1, 210),
  (100006, 'Abingdon Road Sixth Form',     3, 3, 4, 1, 2, 350),
  (100007, 'Caversham Primary School',     1, 1, 2, 1, 1, 390),
  (100008, 'Whitley Academy',              3, 2, 1, 1, 1, 1020),
  (100009, 'Tilehurst Catholic Primary',   2, 1, 3, 1, 3, 280),
  (100010, 'Southcote Girls Free School',  4, 2, 2, 3, 1, 540),
  (100011, 'King''s Sutton Primary School', 1, 1, 2, 1, 2, 150);

CREATE TABLE Location (URN INT PRIMARY KEY, Street VARCHAR(200), Town VARCHAR(100), County_name VARCHAR(100),
  RSCRegion_name VARCHAR(100), Easting INT, Northing INT);
INSERT INTO Location VALUES
  (100001, 'Radcliffe Square',  'Oxford',        'Oxfordshire',      'South-East England and South London', 451495, 206570),
  (100002, 'Cherwell Street',   'Oxford',        'Oxfordshire',      'South-East England and South London', 450940, 205412),
  (100003, 'Headington Road',   'Oxford',        'Oxfordshire',      'South-East England and South London', 449930, 206998),
  (100004, 'Botley Road',       'Oxford',        'Oxfordshire',      'South-East England and South London', 453321, 205529),
  (100005, 'Iffley Road',       'Oxford',        'Oxfordshire',      'South-East England and South London', 452192, 203733),
  (100006, 'Abingdon Road',     'Oxford',        'Oxfordshire',      'South-East England and South London', 452507, 209846),
  (100007, 'Caversham Road',    'Reading',       'Berkshire',        'South-East England and South London', 470746, 173816),
  (100008, 'Whitley Street',    'Reading',       'Berkshire',        'South-East England and South London', 472407, 173406),
  (100009, 'Tilehurst Road',    'Reading',       'Berkshire',        'South-East England and South London', 469257, 171883),
  (100010, 'Southcote Lane',    'Reading',       'Berkshire',        'South-East England and South London', 471642, 170046),
  (100011, 'Astrop Road',       'King''s Sutton', 'Northamptonshire', 'East Midlands and the Humber',        450351, 236212);

CREATE TABLE town (Name VARCHAR(100), lat DOUBLE, lng DOUBLE);
INSERT INTO town VALUES ('Oxford', 51.7520, -1.2577), ('Reading', 51.4543, -0.9781), ('King''s Sutton', 52.0200, -1.2700);

CREATE TABLE county (CountyName VARCHAR(100));
INSERT INTO county VALUES ('Oxfordshire'), ('Berkshire'), ('Northamptonshire');

-- 4 stops 0.3-0.8 km from Oxford's centre, 3 stops 2-4 km away.
CREATE TABLE BusStop (name VARCHAR(100), lat DOUBLE, lon DOUBLE);
INSERT INTO BusStop VALUES
  ('Cornmarket Street', 51.75466, -1.25694),
  ('High Street',       51.75130, -1.25126),
  ('St Aldates',        51.74733, -1.26206),
  ('Worcester Street',  51.75446, -1.26862),
  ('Summertown',        51.76999, -1.25770),
  ('Headington Shops',  51.75199, -1.21412),
  ('Kennington Road',   51.71603, -1.25770);

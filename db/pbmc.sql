-- Schema of the MIDI Analyser's database: users, categories and what is stored per category.
CREATE DATABASE IF NOT EXISTS pbmc;
USE pbmc;

CREATE TABLE IF NOT EXISTS user (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100) NOT NULL UNIQUE,
    password CHAR(32) NOT NULL
);

CREATE TABLE IF NOT EXISTS category (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL,
    category_name VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS motif (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT,
    category_id INT,
    name VARCHAR(255),
    tempo DOUBLE,
    default_instrument INT,
    ppqn INT
);

CREATE TABLE IF NOT EXISTS note (
    id INT AUTO_INCREMENT PRIMARY KEY,
    motif_id INT,
    note VARCHAR(10),
    pitch INT,
    dynamic INT,
    rhythm_value DOUBLE,
    duration DOUBLE,
    real_duration DOUBLE
);

CREATE TABLE IF NOT EXISTS note_amount (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(10),
    octave INT,
    amount INT,
    pitch INT,
    category_id INT
);

CREATE TABLE IF NOT EXISTS instrument (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100),
    instr_count INT,
    category_id INT
);

CREATE TABLE IF NOT EXISTS tonality (
    id INT AUTO_INCREMENT PRIMARY KEY,
    music_key VARCHAR(10),
    major INT,
    key_count INT,
    category_id INT
);

CREATE TABLE IF NOT EXISTS polynote (
    id INT AUTO_INCREMENT PRIMARY KEY,
    pitch INT,
    duration DOUBLE
);

CREATE TABLE IF NOT EXISTS polymotif (
    id INT AUTO_INCREMENT PRIMARY KEY,
    category_id INT,
    instrument INT,
    numerator INT,
    denominator INT,
    music_key VARCHAR(10),
    major INT
);

CREATE TABLE IF NOT EXISTS polybeat (
    id INT AUTO_INCREMENT PRIMARY KEY,
    tempo INT DEFAULT 0,
    interesting_measure INT DEFAULT 0,
    notecount INT
);

CREATE TABLE IF NOT EXISTS beatinmotif (
    motif_id INT,
    beat_id INT
);

CREATE TABLE IF NOT EXISTS noteinbeat (
    polybeat_id INT,
    polynote_id INT,
    position INT
);

CREATE TABLE IF NOT EXISTS beattransition (
    id INT AUTO_INCREMENT PRIMARY KEY,
    from_note VARCHAR(10),
    to_note VARCHAR(10),
    probability INT,
    category_id INT
);

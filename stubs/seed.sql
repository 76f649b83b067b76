-- Seed data of the web service stand-in (server.py).
CREATE TABLE users (u_id INTEGER PRIMARY KEY, username TEXT, password TEXT, name TEXT, lastname TEXT,
    sex TEXT, birthday TEXT, idcard TEXT, tel TEXT, mobile TEXT, email TEXT, address TEXT, push_id TEXT DEFAULT '');
CREATE TABLE package (p_id INTEGER PRIMARY KEY, p_name TEXT, p_price TEXT, p_type TEXT);
CREATE TABLE regist_package (rp_id INTEGER PRIMARY KEY, e_id INTEGER, p_id INTEGER, u_id INTEGER, u_address TEXT,
    u_post_code TEXT, u_people_doc TEXT, rp_create TEXT, rp_status TEXT, approve_by TEXT);

INSERT INTO users (u_id, username, password, name, lastname, sex, birthday, idcard, tel, mobile, email, address) VALUES
    (1, 'somchai', '1234', 'สมชาย', 'ใจดี', 'ชาย', '1985-04-12', '1440100012345', '043-711111', '081-2345678',
     'somchai@example.com', '12 ถนนนครสวรรค์ อำเภอเมือง มหาสารคาม'),
    (2, 'somsri', 'abcd', 'สมศรี', 'มีสุข', 'หญิง', '1990-09-30', '1440100054321', '043-722222', '089-8765432',
     'somsri@example.com', '45 ถนนผังเมืองบัญชา อำเภอเมือง มหาสารคาม');

INSERT INTO package (p_id, p_name, p_price, p_type) VALUES
    (1, 'Hi-speed Internet 30/10 Mbps', '590', 'Internet'),
    (2, 'Fixed line', '100', 'Telephone'),
    (3, 'IPTV 120 channels', '299', 'TV');

INSERT INTO regist_package VALUES
    (1, 1, 1, 1, '12 ถนนนครสวรรค์', '44000', 'idcard.jpg', '2026-01-05', 'paid', 'admin'),
    (2, 1, 2, 1, '12 ถนนนครสวรรค์', '44000', 'idcard.jpg', '2026-02-10', 'not_paid', 'admin'),
    (3, 1, 3, 1, '12 ถนนนครสวรรค์', '44000', 'idcard.jpg', '2026-03-15', 'wait', ''),
    (4, 1, 1, 2, '45 ถนนผังเมืองบัญชา', '44000', 'idcard.jpg', '2026-03-20', 'paid', 'admin');

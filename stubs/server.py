"""Stand-in for the app's web service, which can't be had here: serves Helper's four URLs from an
in-memory SQLite database seeded with seed.sql. Usage: python3 stubs/server.py [port] (default 8080)."""
import json
import os
import sqlite3
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

db = sqlite3.connect(":memory:")
db.row_factory = sqlite3.Row
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.sql"), encoding="utf-8") as seed:
    db.executescript(seed.read())

# The user named by the login form; its password only when the form's password matches it.
LOGIN = ("SELECT u_id AS id, username, CASE WHEN password = ? THEN password ELSE '' END AS password,"
         " name AS f_name, lastname AS l_name FROM users WHERE username = ?")
QUERIES = {
    "/profile": ("SELECT * FROM users WHERE u_id = ?", ("user_id",)),
    "/user_package": ("SELECT rp.rp_id, rp.e_id, p.p_name, p.p_price, p.p_type, p.p_id, rp.u_id, rp.u_address,"
                      " rp.u_post_code, rp.u_people_doc, rp.rp_create, rp.rp_status, rp.approve_by"
                      " FROM regist_package rp JOIN package p ON p.p_id = rp.p_id WHERE rp.u_id = ?"
                      " ORDER BY rp.rp_id", ("user_id",)),
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, rows):
        body = json.dumps([dict(row) for row in rows], ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path not in QUERIES:
            return self.answer(404, [])
        sql, names = QUERIES[url.path]
        query = parse_qs(url.query)
        if any(name not in query for name in names):
            return self.answer(400, [])
        self.answer(200, db.execute(sql, [query[name][0] for name in names]).fetchall())

    def do_POST(self):
        path = urlparse(self.path).path
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8"))
        if path == "/login":
            return self.answer(200, db.execute(LOGIN, (form.get("password", [""])[0],
                                                       form.get("username", [""])[0])).fetchall())
        if path != "/post_regist_id":
            return self.answer(404, [])
        push_id, user_id = form.get("push_id", [""])[0], form.get("id", [""])[0]
        with db:
            updated = db.execute("UPDATE users SET push_id = ? WHERE u_id = ?", (push_id, user_id)).rowcount
        if not updated:
            return self.answer(404, [])
        self.answer(200, db.execute("SELECT u_id AS id, push_id FROM users WHERE u_id = ?", (user_id,)).fetchall())


if __name__ == "__main__":
    HTTPServer(("localhost", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()

#!/usr/bin/env python3
"""Stand-in for the app's store server: answers its API from store.json, with logins and carts in memory."""
import json, os, secrets
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "store.json")))
TITLES = [t for g in DATA["groups"] for t in g["titles"]]
USERS = {u["userId"]: u for u in DATA["users"]}
TOKENS, CARTS = {}, {}


def user(user_id, token):
    return USERS.get(user_id) if TOKENS.get(token) == user_id else None


def owns(user, title):
    return user is not None and title["path"] in user["shelf"]


def pdf(pages):
    objs = ["/Type /Catalog /Pages 2 0 R", "/Type /Pages /Count %d /Kids [%s]" % (
        pages, " ".join("%d 0 R" % (i + 3) for i in range(pages)))]
    objs += ["/Type /Page /Parent 2 0 R /MediaBox [0 0 300 400]"] * pages
    out, offsets = b"%PDF-1.4\n", b""
    for i, obj in enumerate(objs):
        offsets += b"%010d 00000 n \n" % len(out)
        out += b"%d 0 obj\n<< %s >>\nendobj\n" % (i + 1, obj.encode())
    return out + b"xref\n0 %d\n0000000000 65535 f \n%strailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (
        len(objs) + 1, offsets, len(objs) + 1, len(out))


def answer(route, a, query):
    if route == "titlegroups":
        return [{"id": g["id"], "name": g["name"]} for g in DATA["groups"]]
    if route == "titles":
        return [t for g in DATA["groups"] if str(g["id"]) == a[0] for t in g["titles"]]
    if route == "cartitemcount":
        u = user(a[0], a[2])
        if u is None or u["userName"] != a[1]:
            return {"status": False}
        cart = CARTS.get(a[0], [])
        return {"status": True, "cartCount": len(cart), "titles": cart}
    if route == "inshelf":
        return {"status": a[0] in USERS, "inShelf": owns(USERS.get(a[0]), {"path": a[1]})}
    if route == "addtocart":
        u, cart = user(a[0], a[1]), CARTS.setdefault(a[0], [])
        title = next(t for t in TITLES if str(t["id"]) == a[2])
        refusal = ("Please Login to continue." if u is None else "This title is already on your shelf."
                   if owns(u, title) else "This title is already in your cart." if title in cart else None)
        if refusal is None:
            cart.append(title)
        return {"status": refusal is None, "message": refusal or "Added to your cart."}
    if route == "login":
        for u in USERS.values():
            if [u["userName"], u["password"]] == a:
                token = secrets.token_hex(8)
                TOKENS[token] = u["userId"]
                return {"status": True, "userId": u["userId"], "userToken": token}
        return {"status": False, "message": "Wrong user name or password."}
    if route == "document":
        title = next(t for t in TITLES if t["path"] == a[0])
        full = title["price"] == "0" or owns(user(query.get("userId"), query.get("token")), title)
        return pdf(title["pages"] if full else 1)
    if route == "covers":
        return open(os.path.join(HERE, "covers", os.path.basename(a[0])), "rb").read()


class Store(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        parts = [unquote(p) for p in url.path.split("/")[1:]]
        try:
            body = answer(parts[0], parts[1:], {k: v[0] for k, v in parse_qs(url.query).items()}) or b""
        except (IndexError, StopIteration, OSError):
            body = b""
        if isinstance(body, (list, dict)):
            body = json.dumps(body).encode()
        self.send_response(200 if body else 404)
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(("127.0.0.1", 8080), Store).serve_forever()

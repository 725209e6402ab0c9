#!/usr/bin/env python3
"""Stand-in server for local runs and tests: replaces the news portal's JSON API (/json/...), the
push-notification server (/notification/...) and the app store's page (/store/apps/details), all
on 127.0.0.1. It works from stubs/data.json, read at start; "{base}" in the data becomes this
server's address. Usage: python3 stubs/server.py PORT. /_records and /_control serve the tests."""
import datetime
import itertools
import json
import os
import re
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1])
BASE = "http://127.0.0.1:%d" % PORT
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.loads(f.read().replace("{base}", BASE))
CATEGORIES = {c["id"]: c for c in DATA["categories"]}
AUTHORS = {a["author_id"]: a for a in DATA["authors"]}
NODES = {n["nid"]: n for n in DATA["nodes"]}
# Newest first: the smallest age comes first.
ITEMS = sorted(DATA["items"], key=lambda i: (i["age_days"], i["age_minutes"]))
BY_ID = {i["id"]: i for i in ITEMS}
FIELDS = ["id", "shoulder", "headline", "subhead", "byline", "news_excerpt", "news_content", "categoryid",
          "category", "author", "relatednewsids", "newstype", "publishdatetime", "updatedatatime", "created",
          "updated", "url", "images"]
PUSH = ("register", "opened", "received", "renew-token")
records = {name: [] for name in PUSH}
user_ids = itertools.count(1001)
state = {"down": False, "fail": ""}
lock = threading.Lock()


def published(item):
    """Epoch seconds of the item's age before now, kept inside the day that its age in days names."""
    now = time.time()
    day = datetime.date.today() - datetime.timedelta(days=item["age_days"])
    midnight = time.mktime(day.timetuple())
    return int(max(now - item["age_days"] * 86400 - item["age_minutes"] * 60, midnight))


def full(item):
    """The item as the portal sends it: every field present, authors joined, times computed."""
    out = dict(item, category=CATEGORIES[item["categoryid"]]["name"],
               author=[AUTHORS[a] for a in item.get("author", [])])
    out["publishdatetime"] = out["updatedatatime"] = out["created"] = out["updated"] = str(published(item))
    return {f: out.get(f, [] if f == "images" else "") for f in FIELDS}


def image(item, key="img_url"):
    return item["images"][0][key] if item.get("images") else ""


def number(query, name):
    value = query.get(name, [""])[0]
    return int(value) if value.isdigit() else None


def news_list(query):
    count, offset = number(query, "count"), number(query, "offset") or 0
    result = []
    for cat in query.get("catId", [""])[0].split(","):
        items = [i for i in ITEMS if i["categoryid"] == cat.strip()][offset:]
        result += items[:count] if count is not None else items
    return 200, {"newslist": [full(i) for i in result]}


def todays_paper(query):
    try:
        day = datetime.date(*[int(p) for p in query.get("date", [""])[0].split("-")])
    except (TypeError, ValueError):
        return 400, {}
    paper = {}
    for item in ITEMS:
        if item.get("section") and datetime.date.fromtimestamp(published(item)) == day:
            paper.setdefault(item["section"], []).append(
                {"nid": item["id"], "title": item["headline"], "image_thumb": image(item, "img_thumb")})
    return 200, paper


def json_get(path, query):
    match = re.fullmatch(r"/json/(related|getNode)/(\w+)", path)
    if path == "/json/categorylist":
        return 200, {"category": DATA["categories"]}
    if path == "/json/newsList":
        return news_list(query)
    if path == "/json/detailsNews":
        item = BY_ID.get(query.get("id", [""])[0])
        return (200, {"newslist": [full(item)]}) if item else (404, {"newslist": []})
    if path == "/json/most-popular":
        popular = sorted(ITEMS, key=lambda i: -i["views"])[:number(query, "count")]
        return 200, [{"nid": i["id"], "title": i["headline"], "image": image(i)} for i in popular]
    if path == "/json/todaysPaper":
        return todays_paper(query)
    if match and match.group(1) == "related":
        item = BY_ID.get(match.group(2))
        if not item:
            return 404, {"items": []}
        related = [BY_ID[r] for r in item.get("relatednewsids", "").split(",") if r in BY_ID]
        return 200, {"items": [{"nid": r["id"], "link": r["url"], "title": r["headline"], "image": image(r)}
                               for r in related]}
    if match:
        node = NODES.get(match.group(2))
        return (200, {"newslist": [node]}) if node else (404, {"newslist": []})
    return 404, {"error": "not found"}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, kind="application/json; charset=utf-8"):
        data = body if isinstance(body, bytes) else (
            body.encode() if isinstance(body, str) else json.dumps(body).encode())
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def dropped(self, path):
        """While down, requests other than the tests' own are closed without an answer."""
        if state["down"] and path not in ("/_records", "/_control"):
            self.close_connection = True
            return True
        return False

    def do_GET(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query)
        if self.dropped(url.path):
            return
        if url.path == "/_records":
            with lock:
                return self.answer(200, records)
        if url.path == "/_control":
            with lock:
                state["down"] = query.get("down", ["0"])[0] == "1"
                state["fail"] = query.get("fail", [""])[0]
                if query.get("reset", ["0"])[0] == "1":
                    for name in PUSH:
                        records[name].clear()
            return self.answer(200, {"down": state["down"]})
        if url.path == state["fail"]:
            return self.answer(500, {"error": "failing on request"})
        if url.path == "/store/apps/details":
            version = DATA["store"].get(query.get("id", [""])[0])
            if not version:
                return self.answer(404, "<html><body>Not found</body></html>", "text/html")
            return self.answer(200, '<html><head><title>News Portal</title></head><body><h1>News Portal</h1>'
                               '<div>Current Version</div><span itemprop="softwareVersion">%s</span>'
                               '</body></html>' % version, "text/html; charset=utf-8")
        match = re.fullmatch(r"/images/([\w-]+\.png)", url.path)
        if match and os.path.isfile(os.path.join(HERE, "images", match.group(1))):
            with open(os.path.join(HERE, "images", match.group(1)), "rb") as f:
                return self.answer(200, f.read(), "image/png")
        self.answer(*json_get(url.path, query))

    def do_POST(self):
        path = urlsplit(self.path).path
        if self.dropped(path):
            return
        name = path[len("/notification/"):]
        if not path.startswith("/notification/") or name not in PUSH:
            return self.answer(404, {"status": "error", "message": "not found"})
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            body = json.loads(raw or b"{}")
        except ValueError:
            return self.answer(400, {"status": "error", "message": "body is not JSON"})
        with lock:
            records[name].append(body)
            reply = {"status": "success", "message": name + " recorded"}
            if name == "register":
                reply["user_id"] = str(next(user_ids))
        self.answer(200, reply)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()

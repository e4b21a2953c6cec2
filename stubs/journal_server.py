#!/usr/bin/env python3
"""Stand-in for the journal server, which can't be had here.

A small working replacement: it serves the made-up data in journal_data.json beside it and computes
every answer from that data and the request. Start: python3 stubs/journal_server.py [port] (default
18766). Registered users and suggestions are kept while it runs.
"""
import json
import os
import sys
import threading
from datetime import date
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
OK = "操作成功！"

with open(os.path.join(HERE, "journal_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
LOCK = threading.Lock()
SUGGESTIONS = []

JOURNALS = {j["mag_id"]: j for j in DATA["journals"]}
ISSUES = {i["nianJuanQi_id"]: i for i in DATA["issues"]}


def day(text):
    """'2015-4-20' -> date(2015, 4, 20); months and days need no zero padding."""
    year, month, dom = (int(part) for part in text.split("-"))
    return date(year, month, dom)


def nian_juan_qi(issue):
    return "%s,%s(%s)" % (issue["nian"], issue["juan"], issue["qi"])


def article_row(article, *extra):
    issue = ISSUES[article["issue"]]
    row = {key: article[key] for key in ("wenZhang_id", "title", "dis_authors", "keyWords")}
    row["nianJuanQi"] = nian_juan_qi(issue)
    for key in extra:
        row[key] = JOURNALS[issue["mag_id"]]["mag_name"] if key == "mag_name" else article[key]
    return row


def listing(rows):
    return OK, {"dataList": rows}


def mag_list(q, handler):
    http = "http://%s/geojournal/" % handler.headers.get("Host", "localhost")
    return listing([{"mag_id": j["mag_id"], "mag_name": j["mag_name"], "cover_cn": j["cover_cn"], "http": http}
                    for j in DATA["journals"]])


def login(q, handler):
    for user in DATA["users"]:
        if user["loginId"] == q.get("loginId") and user["passWord"] == q.get("passWord"):
            return OK, {"userId": user["userId"], "userName": user["userName"]}
    return "用户名或密码错误", None


def register(q, handler):
    login_id, password = q.get("loginId", ""), q.get("passWord", "")
    if not login_id or not password:
        return "信息不完整", None
    with LOCK:
        if any(user["loginId"] == login_id for user in DATA["users"]):
            return "用户已存在", None
        user_id = "u%d" % (len(DATA["users"]) + 1)
        DATA["users"].append({"userId": user_id, "loginId": login_id, "passWord": password,
                              "userName": q.get("userName", "")})
    return OK, {"userId": user_id}


def articles(q, handler):
    issue_id = q.get("nianJuanQi_id")
    if not issue_id:
        issues = [i for i in DATA["issues"] if i["mag_id"] == q.get("mag_id")]
        issue_id = max(issues, key=lambda i: day(i["date"]))["nianJuanQi_id"] if issues else None
    return listing([article_row(a) for a in DATA["articles"] if a["issue"] == issue_id])


def hot_articles(q, handler):
    hottest = sorted(DATA["articles"], key=lambda a: a["hits"], reverse=True)[:10]
    return listing([article_row(a) for a in hottest])


def issues(q, handler):
    own = sorted((i for i in DATA["issues"] if i["mag_id"] == q.get("mag_id")), key=lambda i: day(i["date"]))
    return listing([{"nian": i["nian"], "qi": i["qi"], "nianJuanQi_id": i["nianJuanQi_id"]} for i in own])


def article(q, handler):
    for a in DATA["articles"]:
        if a["wenZhang_id"] == q.get("wenZhang_id"):
            return OK, article_row(a, "mag_name", "zhaiYao")
    return "未找到", None


def news(q, handler):
    own = sorted((n for n in DATA["news"] if n["type"] == q.get("type")), key=lambda n: n["shijian"], reverse=True)
    return listing([{key: n[key] for key in ("xinwen_id", "biaoti_cn", "shijian")} for n in own])


def news_detail(q, handler):
    for n in DATA["news"]:
        if n["xinwen_id"] == q.get("xinwen_id"):
            return OK, {key: n[key] for key in ("xinwen_id", "biaoti_cn", "shijian", "neiRong")}
    return "未找到", None


def mag_info(q, handler):
    return listing([{"mag_name": j["mag_name"], "neiRong": j["neiRong"]} for j in DATA["journals"]])


def suggest(q, handler):
    if not q.get("adviceContent"):
        return "建议内容不能为空", None
    with LOCK:
        SUGGESTIONS.append(q)
    return OK, {"responseContent": "感谢%s的建议" % q.get("adviserName", "")}


def manuscripts(q, handler):
    return listing([dict({key: m[key] for key in ("title", "dis_authors", "keyWords", "status", "submit_date")},
                         mag_name=JOURNALS[m["mag_id"]]["mag_name"])
                    for m in DATA["manuscripts"] if m["userId"] == q.get("userId")])


def search(q, handler):
    start = day(q["Search_Time_1"]) if q.get("Search_Time_1") else date.min
    end = day(q["Search_Time_2"]) if q.get("Search_Time_2") else date.max
    rows = []
    for a in DATA["articles"]:
        issue = ISSUES[a["issue"]]
        if q.get("mag_id") and issue["mag_id"] != q["mag_id"]:
            continue
        if not start <= day(issue["date"]) <= end:
            continue
        if any(q.get(param) and q[param].lower() not in a[field].lower()
               for param, field in (("title", "title"), ("author", "dis_authors"), ("keyWords", "keyWords"))):
            continue
        rows.append(article_row(a, "mag_name"))
    return listing(rows)


ROUTES = {
    "magList": mag_list, "login": login, "register": register, "articles": articles,
    "hotArticles": hot_articles, "issues": issues, "article": article, "news": news,
    "newsDetail": news_detail, "magInfo": mag_info, "suggest": suggest, "manuscripts": manuscripts,
    "search": search,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        parts = url.path.strip("/").split("/")
        if len(parts) == 3 and parts[:2] == ["geojournal", "cover"] and parts[2].endswith(".png"):
            path = os.path.join(HERE, "cover", os.path.basename(parts[2]))
            if os.path.isfile(path):
                with open(path, "rb") as f:
                    return self.send(200, "image/png", f.read())
        if len(parts) != 2 or parts[0] != "geojournal" or parts[1] not in ROUTES:
            return self.send(404, "text/plain", b"not found")
        query = {key: values[0] for key, values in parse_qs(url.query, keep_blank_values=True, encoding="utf-8").items()}
        message, data = ROUTES[parts[1]](query, self)
        body = {"resMsg": message}
        if data is not None:
            body["resData"] = data
        self.send(200, "application/json; charset=utf-8", json.dumps(body, ensure_ascii=False).encode("utf-8"))

    def send(self, status, content_type, payload):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18766
    server = ThreadingHTTPServer(("localhost", port), Handler)
    print("journal server stand-in on port %d" % port, flush=True)
    server.serve_forever()

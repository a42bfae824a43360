#!/usr/bin/env python3
"""Small stand-in for the app's poem server, which can't be had here.

Serves the /gushi/ap/ endpoints described in protocol.md, computing every answer from the
data file poems.json next to this script (Python 3 standard library only).

Start:  python3 stubs/poem_server.py [--port N] [--vcode N]
  --port   port on 127.0.0.1 (default 8086; 0 picks a free port). Prints "listening on PORT".
  --vcode  vData.vcode to offer (default: the version record in poems.json, i.e. 1). The
           environment variable STUB_VCODE does the same; --vcode wins.

Requests: POST application/x-www-form-urlencoded (UTF-8) and/or GET query string; routing is
on the path only. Absent, "" and "null" parameter values are treated alike.
poem/fanwei scope: fanweiNo "ta" = title only, "tb" = body text only, "all" (or absent) = both.
"""
import argparse
import json
import math
import os
import random
import re
from collections import Counter
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

PAGE = 20
HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "poems.json"), encoding="utf-8") as fh:
    D = json.load(fh)
POETS = {a["id"]: a for a in D["poets"]}
POEMS = D["poems"]
POEM = {p["seqNo"]: p for p in POEMS}
NAMES = {x["id"]: x["name"] for k in ("dynasties", "flags", "forms", "types", "poets") for x in D[k]}
SWAP_FORMS = {f["id"] for f in D["forms"] if f.get("swap")}
SUGGESTIONS = []  # feedback received by addSuggest, kept in memory only
VCODE = D["version"]["vcode"]


def dyn(p):
    return POETS[p["poet"]]["dynasty"]


def clauses(p):
    """The poem's clauses without punctuation: one puzzle row each."""
    return [c for line in p["lines"] for c in re.split("[，。！？；：、]", line) if c]


def pairs(items):
    return [{"objNo": x["id"], "objValue": x["name"]} for x in items]


def row(p):
    """One poem row; carries the fields of every list endpoint (PoemRow, zonghe, flagAll)."""
    a = POETS[p["poet"]]
    return {"seqNo": p["seqNo"], "title": p["title"], "zuozheNo": a["id"], "zuozheName": a["name"],
            "chaodaiName": NAMES[a["dynasty"]], "gmtUpdate": D["gmtUpdate"], "cdetail": p["lines"][0],
            "czuozhe": a["id"], "cchaodai": a["dynasty"], "ctype": p["type"], "cticai": p["form"]}


def paged(items, q, fn=row):
    """Page `items` (20 a page, p is 1-based); numOfTotalPage is never below 1."""
    try:
        n = max(1, int(q.get("p", "1")))
    except ValueError:
        n = 1
    return {"dataList": [fn(x) for x in items[(n - 1) * PAGE:n * PAGE]],
            "numOfTotalPage": max(1, math.ceil(len(items) / PAGE)), "numOfPageNum": PAGE}


# Poem classification by idType: dynasty, poet, flag, 体裁 (st / tc) and 类型.
KINDS = {"cd": lambda p: [dyn(p)], "zz": lambda p: [p["poet"]], "fg": lambda p: p["flags"],
         "st": lambda p: [p["form"]], "tc": lambda p: [p["form"]], "lx": lambda p: [p["type"]]}


def select(kind, ident):
    f = KINDS.get(kind)
    return [p for p in POEMS if f and ident in f(p)]


def index(q):
    v = dict(D["version"], vcode=VCODE)
    return {"vData": v,
            "tabFlagList": [{"objNo": f["id"], "objName": f["name"], "parentNo": f["group"]} for f in D["flags"]],
            "flagList": [{"objNo": g["id"], "objName": g["name"],
                          "innerList": [{"objNo": f["id"], "objName": f["name"]}
                                        for f in D["flags"] if f["group"] == g["id"]]} for g in D["groups"]],
            "chaodaiList": pairs(D["dynasties"]), "type2List": pairs(D["forms"]),
            "type22List": pairs(f for f in D["forms"] if f["id"] in SWAP_FORMS),
            "type3List": pairs(D["types"]), "zimuList": sorted({a["py"] for a in D["poets"]})}


def flag_all(q):
    rows = [row(p) for p in select("fg", q.get("flagNo"))]
    out = {"dataList": rows}
    for key, field in (("staChaodai", "cchaodai"), ("staZuozhe", "czuozhe"),
                       ("staCtype", "ctype"), ("staCticai", "cticai")):
        counts = Counter(r[field] for r in rows)
        out[key] = [{"idNo": k, "idName": NAMES[k], "idType": key, "totalNum": n} for k, n in counts.items()]
    return out


def shici(q):
    p = POEM.get(q.get("s"))
    if not p:
        return {}
    a = POETS[p["poet"]]
    d = {"seqNo": p["seqNo"], "title": p["title"], "chaodaiName": NAMES[a["dynasty"]],
         "zuozheName": a["name"], "zuozheNo": a["id"], "ctype": p["type"],
         "neirong": "<br/>".join(p["lines"]), "zuozheDesc": a["desc"].replace("\n", "<br/>")}
    d.update({k: p[k] for k in ("zhushi", "yiwen", "shangxi") if p.get(k)})
    return {"idata": d}


def poet_row(a):
    return {"objNo": a["id"], "objName": a["name"], "cchaodai": NAMES[a["dynasty"]]}


def poet_detail(q):
    a = POETS.get(q.get("id"))
    if not a:
        return {}
    return {"idata": dict(poet_row(a), objDesc=a["desc"]),
            "dataList": [{"seqNo": p["seqNo"], "title": p["title"]} for p in select("zz", a["id"])]}


def poet_elite(q):
    return {"dataList": [dict(objNo=d["id"], objValue=d["name"],
                              poetList=[poet_row(a) for a in D["poets"] if a["dynasty"] == d["id"]])
                         for d in D["dynasties"]]}


def poet_query(q):
    k, cd, py = q.get("k"), q.get("idNo"), q.get("zimuNo")
    found = [a for a in D["poets"] if (not k or k in a["name"]) and (not cd or a["dynasty"] == cd)
             and (not py or a["py"] == py.upper())]
    return dict(paged(found, q, poet_row), chaodaiList=pairs(D["dynasties"]))


def query(q):
    k = q.get("k", "")
    return paged([p for p in POEMS if k in p["title"] or k in "".join(p["lines"])
                  or k in POETS[p["poet"]]["name"]], q)


def fanwei(q):
    k, who, cd, scope = q.get("k", ""), q.get("zuozheKey", ""), q.get("chaodaiNo", "all"), q.get("fanweiNo", "all")

    def hit(p):
        title, body = k in p["title"], k in "".join(p["lines"])
        return ((title if scope == "ta" else body if scope == "tb" else title or body)
                and who in POETS[p["poet"]]["name"] and cd in ("all", dyn(p)))
    return paged([p for p in POEMS if hit(p)], q)


def cang(q):
    ids = [s for s in q.get("ids", "").split(",") if s in POEM]
    return {"dataList": [row(POEM[s]) for s in ids]}


def add_suggest(q):
    SUGGESTIONS.append(q)
    return {"code": "100"}


def pick(q, pool):
    """The poem `s`, else a random poem classified under any id of `idNos`, else one of `pool`."""
    p = POEM.get(q.get("s"))
    if p:
        return p
    ids = set(q.get("idNos", "").split(","))
    return random.choice([p for p in POEMS if ids & {p["form"], p["type"], p["poet"], dyn(p), *p["flags"]}]
                         or pool)


def guess(q):
    """Fill-in puzzle: blank one clause; 2 candidate rows hold its characters plus distractors."""
    p = pick(q, POEMS)
    rows = clauses(p)
    g = random.choice([i for i, r in enumerate(rows) if 2 <= len(r) <= 10]
                      or [i for i, r in enumerate(rows) if len(r) <= 10])
    ans = list(rows[g])
    per = min(10, max(4, (len(ans) + 4) // 2))
    others = sorted({c for x in POEMS for r in clauses(x) for c in r} - set(ans))
    cand = ans + random.sample(others, 2 * per - len(ans))
    random.shuffle(cand)
    return {"idata": {"seqNo": p["seqNo"], "guessNum": g, "poemContent": [list(r) for r in rows],
                      "guessList": [cand[:per], cand[per:]]}}


def guess_exchange(q):
    """Swap puzzle (Scheme A): movable cells show a value-derangement of their own characters."""
    p = pick(q, [x for x in POEMS if x["form"] in SWAP_FORMS])
    rows = [list(r) for r in clauses(p)]
    cells = [(i, j) for i, r in enumerate(rows) for j in range(len(r))]
    n = min(len(cells), 12, max(4, len(cells) // 4))
    for _ in range(100):
        m = random.sample(cells, n)
        if 2 * max(Counter(rows[i][j] for i, j in m).values()) <= n:
            break
    else:  # one cell per distinct character always admits a derangement
        m = list({rows[i][j]: (i, j) for i, j in random.sample(cells, len(cells))}.values())[:n]
    m.sort(key=lambda c: rows[c[0]][c[1]])
    k = max(Counter(rows[i][j] for i, j in m).values())
    shown = {m[t]: rows[m[(t + k) % len(m)][0]][m[(t + k) % len(m)][1]] for t in range(len(m))}
    return {"idata": {"seqNo": p["seqNo"], "poemContent": [
        [{"v": v, "f": 3 if (i, j) in shown else 0, "r": i, "c": j, "vv": shown.get((i, j), v), "rr": i, "cc": j}
         for j, v in enumerate(r)] for i, r in enumerate(rows)]}}


ROUTES = {
    "index": index,
    "poem/flagAll": flag_all,
    "shici": shici,
    "poet/detail": poet_detail,
    "poet/elite": poet_elite,
    "poet/query": poet_query,
    "poem/zonghe": lambda q: paged(select(q.get("idType"), q.get("idNo")), q),
    "poem/chaodai": lambda q: paged(select(q.get("idType"), q.get("idNo")), q),
    "query": query,
    "poem/fanwei": fanwei,
    "poem/poet": lambda q: paged(select("zz", q.get("id")), q),
    "poem/flag": lambda q: paged(select("fg", q.get("id")), q),
    "poem/cang": cang,
    "addSuggest": add_suggest,
    "agreement": lambda q: {"iData": {"cinfo": D["agreement"]}},
    "privacy": lambda q: {"iData": {"cinfo": D["privacy"]}},
    "poem/guess": guess,
    "poem/guessexchange": guess_exchange,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer("")

    def do_POST(self):
        self.answer(self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace"))

    def answer(self, body):
        u = urlsplit(self.path)
        q = {k: v for k, v in parse_qsl(u.query) + parse_qsl(body) if v not in ("", "null")}
        path = u.path.rstrip("/")
        fn = ROUTES.get(path[len("/gushi/ap/"):]) if path.startswith("/gushi/ap/") else None
        data = json.dumps(fn(q) if fn else {"code": "404"}, ensure_ascii=False).encode("utf-8")
        self.send_response(200 if fn else 404)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


def main():
    global VCODE
    ap = argparse.ArgumentParser(description="Local stand-in for the app's poem server.")
    ap.add_argument("--port", type=int, default=8086)
    ap.add_argument("--vcode", type=int)
    a = ap.parse_args()
    VCODE = a.vcode if a.vcode is not None else int(os.environ.get("STUB_VCODE") or VCODE)
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    print("listening on", srv.server_address[1], flush=True)
    srv.serve_forever()


if __name__ == "__main__":
    main()

#!/usr/bin/env python3
"""Stand-in for every server the app talks to, which can't be had here:
- the retailer's own server, GET /api/android.aspx?message=4 ... (sign-in, passwords, operators,
  circles, recharges and bills from the wallet, balance, reports);
- pay2all's plan information (/planinfo/getinfo) and number lookup (/web-api/get-number);
- nixinfo's number lookup (/api/operator-and-circle-api);
- joloapi's tariff list (/api/findtariff.php).
Every reply is computed from the state loaded from data.json and from the requests since.
Usage: server.py DATA.json RUNDIR  (RUNDIR holds cert.pem and key.pem for https on port 443)."""
import datetime
import json
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

SERVICE_TYPES = {1: "Prepaid", 2: "Postpaid", 3: "Data Card", 5: "DTH", 7: "Electricity", 8: "Gas", 9: "Insurance"}


def money(amount):
    return "%.2f" % amount


def day_range(first, last):
    """The datetimes from the start of day `first` to the end of day `last`, both dd-MMM-yyyy."""
    start = datetime.datetime.strptime(first, "%d-%b-%Y")
    end = datetime.datetime.strptime(last, "%d-%b-%Y") + datetime.timedelta(days=1)
    return start, end


def ms(when):
    return "/Date(%d)/" % int(when.timestamp() * 1000)


class Store:
    def __init__(self, data):
        self.lock = threading.Lock()
        self.members = {m["userid"]: dict(m, balance=float(m["opening_balance"])) for m in data["members"]}
        self.operators = {o["code"]: o for o in data["operators"]}
        self.circles = data["circles"]
        self.series = data["series"]
        self.plans = data["plans"]
        self.recharges = []
        self.wallet = []
        today = datetime.date.today()
        for entry in data["ledger"]:
            when = datetime.datetime.combine(today - datetime.timedelta(days=entry["days_ago"]),
                                             datetime.time.fromisoformat(entry["time"]))
            if "credit" in entry:
                self.add_wallet(self.members[entry["userid"]], "Cr", entry["credit"], entry["narration"], when)
            else:
                self.recharge([entry["userid"], entry["operator"], entry["number"], str(entry["amount"]), "0"],
                              when, entry["status"], entry.get("disputed", False), entry.get("api_message", ""))

    def add_wallet(self, member, factor, amount, narration, when):
        member["balance"] += amount if factor == "Cr" else -amount
        self.wallet.append({"userid": member["userid"], "Amount": money(amount), "Balance": money(member["balance"]),
                            "Factor": factor, "when": when, "Narration": narration})

    # --- the retailer's server: one handler per message word ---
    def login(self, userid, password, ip=""):
        m = self.members.get(userid)
        if m is None or m["password"] != password:
            return "0,Invalid User ID or Password"
        return ",".join(["1", m["name"], m["mobile"], money(m["balance"]), "Retailer", m["memberid"], m["email"]])

    def forpass(self, number):
        for m in self.members.values():
            if m["mobile"] == number:
                return "1,Your password has been sent to %s******%s" % (number[:2], number[-2:])
        return "0,Mobile number not registered"

    def cpass(self, userid, new, old):
        m = self.members.get(userid)
        if m is None or m["password"] != old or not new:
            return "0,Old password is wrong"
        m["password"] = new
        return "1,Password changed successfully"

    def bal(self, userid):
        m = self.members.get(userid)
        return "1," + money(m["balance"]) if m else "0,Invalid User"

    def optrs(self, userid, kind):
        ops = [o for o in self.operators.values() if userid in self.members and str(o["type"]) == kind]
        return {"Country": [{"OperatorCode": o["code"], "OperatorName": o["name"]} for o in ops]}

    def circle(self, userid):
        known = userid in self.members
        return {"Circle": [{"CircleID": c["id"], "CircleName": c["name"]} for c in self.circles if known]}

    def recharge(self, fields, when=None, status=None, disputed=False, api_message=""):
        """fields: userid, operator code, number, amount, circle or 0, then any extra fields."""
        if len(fields) < 5:
            return "0,Invalid Request"
        userid, code, number, amount = fields[:4]
        m, op = self.members.get(userid), self.operators.get(code)
        if m is None:
            return "0,Invalid User"
        if op is None:
            return "0,Invalid Operator"
        try:
            value = float(amount)
        except ValueError:
            value = 0
        if value <= 0:
            return "0,Invalid Amount"
        if value > m["balance"]:
            return "0,Insufficient Balance"
        when = when or datetime.datetime.now().replace(microsecond=0)
        status = status or op["status"]
        n = len(self.recharges) + 1
        rec = {"userid": userid, "operator": op["name"], "number": number, "amount": value, "status": status,
               "transid": "TX%06d" % (100000 + n), "apitransid": "AP%06d" % (500000 + n),
               "opref": "OR%06d" % (900000 + n) if status == "Success" else "NA", "when": when,
               "disputed": disputed, "api_message": api_message or status, "circle": fields[4], "extra": fields[5:]}
        self.recharges.append(rec)
        if status != "Failed":
            self.add_wallet(m, "Dr", value, "Recharge %s %s %s" % (op["name"], number, rec["transid"]), when)
        head = "1" if status == "Success" else "0"
        return ",".join([head, rec["transid"], status, number, money(value)])

    def last(self, userid, first, last):
        try:
            start, end = day_range(first, last)
        except ValueError:
            return "0,0"
        recs = [r for r in reversed(self.recharges) if r["userid"] == userid and start <= r["when"] < end]
        rows = ["%s-%s-%s-%s-%s-%s-%s- %s" % (r["number"], r["operator"], r["transid"], r["apitransid"], r["opref"],
                                              r["when"].strftime("%d/%m/%Y %H:%M:%S"), money(r["amount"]), r["status"])
                for r in recs]
        return ",".join(rows + [str(len(recs)), money(sum(r["amount"] for r in recs))])

    def ewtran(self, userid, first, last):
        try:
            start, end = day_range(first, last)
        except ValueError:
            return {"EWList": []}
        rows = [w for w in reversed(self.wallet) if w["userid"] == userid and start <= w["when"] < end]
        return {"EWList": [{"Amount": w["Amount"], "Balance": w["Balance"], "Factor": w["Factor"],
                            "CreateDate": ms(w["when"]), "Narration": w["Narration"]} for w in rows]}

    def disputerpt(self, userid):
        return {"DISPUTERPT": [{"MobileNo": r["number"], "RechargeAmount": money(r["amount"]), "TransID": r["transid"],
                                "Status": r["status"], "APITransID": r["apitransid"], "APIMessage": r["api_message"],
                                "OperatorName": r["operator"], "AddDate": ms(r["when"])}
                               for r in self.recharges if r["userid"] == userid and r["disputed"]]}

    def mycomm(self, userid):
        ops = self.operators.values() if userid in self.members else []
        return {"MYCOMM": [{"OperatorID": o["code"], "OperatorName": o["name"], "ServiceType": SERVICE_TYPES[o["type"]],
                            "MyCommission": "%.2f%%" % o["commission"]} for o in ops]}

    def android(self, message):
        words = message.split(" ")
        if len(words) < 2 or words[0] != "4":
            return "0,Invalid Request"
        command, args = words[1], words[2:]
        handlers = {"LOGIN": self.login, "FORPASS": self.forpass, "CPASS": self.cpass, "BAL": self.bal,
                    "OPTRS": self.optrs, "CIRCLE": self.circle, "LAST": self.last, "EWTRAN": self.ewtran,
                    "DISPUTERPT": self.disputerpt, "MYCOMM": self.mycomm}
        with self.lock:
            if command not in handlers:
                return self.recharge(words[1:])
            try:
                return handlers[command](*args)
            except TypeError:
                return "0,Invalid Request"

    # --- plan and number services ---
    def lookup(self, number):
        best = None
        for s in self.series:
            if number.startswith(s["prefix"]) and (best is None or len(s["prefix"]) > len(best["prefix"])):
                best = s
        return best

    def get_number(self, number):
        s = self.lookup(number)
        if s is None:
            return {"status": "failure", "message": "Number series not found"}
        return {"plan_code": s["pay2all"]["circle"], "plan_provider": s["pay2all"]["operator"]}

    def operator_and_circle(self, number):
        s = self.lookup(number)
        if s is None:
            return {"Error": "Number series not found"}
        return {"Operator": s["nixinfo"]["operator"], "circle": s["nixinfo"]["circle"]}

    def getinfo(self, state, operator):
        plans = [p for p in self.plans if p["circle"] == state and p["operator"] == operator]
        if not plans:
            return {"status": [0, "No plans found for this operator and circle"]}
        return {"status": [1], "tp": [p["type"] for p in plans], "am": [p["amount"] for p in plans],
                "val": [p["validity"] for p in plans], "des": [p["description"] for p in plans]}

    def findtariff(self, opt, cir, typ):
        return [{"Amount": str(p["amount"]), "Validity": p["validity"], "Detail": p["description"]}
                for p in self.plans if p["operator"] == opt and p["circle"] == cir and p["type"] == typ]


class Handler(BaseHTTPRequestHandler):
    store = None

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        s = self.store
        routes = {
            "/api/android.aspx": lambda: s.android(q.get("message", "")),
            "/planinfo/getinfo": lambda: s.getinfo(q.get("state", ""), q.get("operator", "")),
            "/web-api/get-number": lambda: s.get_number(q.get("number", "")),
            "/api/operator-and-circle-api": lambda: s.operator_and_circle(q.get("mobnumber", "")),
            "/api/findtariff.php": lambda: s.findtariff(q.get("opt", ""), q.get("cir", ""), q.get("typ", "")),
        }
        if url.path not in routes:
            self.send_error(404)
            return
        reply = routes[url.path]()
        body = (reply if isinstance(reply, str) else json.dumps(reply)).encode()
        self.send_response(200)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        sys.stderr.write("stub: %s\n" % (fmt % args))


def main():
    data_file, run_dir = sys.argv[1], sys.argv[2]
    with open(data_file) as f:
        Handler.store = Store(json.load(f))
    http = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    https = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(run_dir + "/cert.pem", run_dir + "/key.pem")
    https.socket = context.wrap_socket(https.socket, server_side=True)
    threading.Thread(target=http.serve_forever, daemon=True).start()
    https.serve_forever()


if __name__ == "__main__":
    main()

#!/usr/bin/env python3
"""Stand-in for the TV app's config and programme server, standard library only.

It serves the conf online_tv_hd_v11.json and the showcase document (their {base} marks become
this server's own address), cur_shows (each channel's running show with the percent elapsed) and
get_all_show_by_id?id= (that channel's shows by dayOfWeek), both from schedule.json, whose shows
repeat every day, and the channel logos under logos/.

    python3 stubs/config_server.py [host] [port]    # defaults: localhost 8765, the app's setting
"""
import datetime
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DOCUMENTS = ("online_tv_hd_v11.json", "showcase.json")
DAYS = ("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")


def schedule():
    with open(os.path.join(HERE, "schedule.json"), encoding="utf-8") as f:
        return json.load(f)


def minutes(hh_mm):
    hours, mins = hh_mm.split(":")
    return int(hours) * 60 + int(mins)


def show(channel, entry, day):
    start, end, name, description = entry
    return {"nameChannel": channel, "nameShow": name, "startTime": start, "endTime": end,
            "description": description, "dayOfWeek": day}


def cur_shows(now):
    minute = now.hour * 60 + now.minute
    shows = []
    for channel, entries in schedule().items():
        for entry in entries:
            start, end = minutes(entry[0]), minutes(entry[1])
            if start <= minute < end:
                current = show(channel, entry, DAYS[now.weekday()])
                current["progress"] = (minute - start) * 100 // (end - start)
                shows.append(current)
    return shows


def all_shows(channel):
    entries = schedule().get(channel, [])
    return {day: [show(channel, entry, day) for entry in entries] for day in DAYS}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        name = url.path.lstrip("/")
        if name == "cur_shows":
            self.reply(json.dumps(cur_shows(datetime.datetime.now())).encode(), "application/json")
        elif name == "get_all_show_by_id":
            channel = parse_qs(url.query).get("id", [""])[0]
            self.reply(json.dumps(all_shows(channel)).encode(), "application/json")
        elif name in DOCUMENTS:
            with open(os.path.join(HERE, name), "rb") as f:
                base = "http://%s/" % self.headers["Host"]
                self.reply(f.read().replace(b"{base}", base.encode()), "application/json")
        elif name.startswith("logos/") and name.endswith(".png") and ".." not in name \
                and os.path.isfile(os.path.join(HERE, name)):
            with open(os.path.join(HERE, name), "rb") as f:
                self.reply(f.read(), "image/png")
        else:
            self.send_error(404)

    def reply(self, body, content_type):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    host = sys.argv[1] if len(sys.argv) > 1 else "localhost"
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8765
    print("config server on http://%s:%d/" % (host, port), flush=True)
    ThreadingHTTPServer((host, port), Handler).serve_forever()

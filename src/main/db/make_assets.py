"""Builds src/main/assets from the text sources beside this script:
the blank database (named as MSDBManager.DB_NAME) from schema.sql, the event-sourcing and
connection-log databases from eventsourcing.sql and connectionlog.sql, DBVersion.txt at
MSDBManager.DB_VERSION_CODE, and one assets/proc/NAME.proc per procedure in procedures.sql.
Run: python3 src/main/db/make_assets.py"""
import json
import os
import re
import sqlite3

HERE = os.path.dirname(os.path.abspath(__file__))
MAIN = os.path.dirname(HERE)
ASSETS = os.path.join(MAIN, "assets")
MANAGER = os.path.join(MAIN, "java/vn/com/cyretro/qlnh/database/MSDBManager.java")


def manager_constant(name, manager=MANAGER):
    return re.search(name + r'\s*=\s*"?([^";]+)"?;', open(manager, encoding="utf-8").read()).group(1)


def build_database(db_path, schema):
    if os.path.exists(db_path):
        os.remove(db_path)
    con = sqlite3.connect(db_path)
    # Small pages keep the mostly empty file small.
    con.execute("PRAGMA page_size = 1024")
    con.executescript(open(os.path.join(HERE, schema), encoding="utf-8").read())
    con.commit()
    con.close()


def procedures(text):
    for block in re.split(r"^-- (?=dbo\.)", text, flags=re.M)[1:]:
        head, body = block.split("\n", 1)
        m = re.match(r"([\w.]+)(?:\((.*)\))?", head.strip())
        body = " ".join(line.strip() for line in body.splitlines() if line.strip() and not line.startswith("--"))
        # The DAL runs every piece between semicolons, so the body must not end with one.
        body = body.strip().rstrip(";").strip()
        if m.group(2) is not None:
            names = [p.strip() for p in m.group(2).split(",") if p.strip()]
        else:
            names = []
            for p in re.findall(r"@[A-Za-z0-9]+", body):
                if p not in names:
                    names.append(p)
        yield m.group(1), names, body


def main():
    proc_dir = os.path.join(ASSETS, "proc")
    os.makedirs(proc_dir, exist_ok=True)
    for old in os.listdir(proc_dir):
        if old.endswith(".proc"):
            os.remove(os.path.join(proc_dir, old))
    build_database(os.path.join(ASSETS, manager_constant("DB_NAME")), "schema.sql")
    # The event-sourcing and connection-log databases are copied from their own assets.
    for manager, schema in (("MSDBManagerEventSourcing", "eventsourcing.sql"), ("MSDBManagerConnectionLog", "connectionlog.sql")):
        source = manager_constant("DB_NAME_SOURCE", MANAGER.replace("MSDBManager", manager))
        build_database(os.path.join(ASSETS, source), schema)
    version = int(manager_constant("DB_VERSION_CODE"))
    with open(os.path.join(ASSETS, manager_constant("DB_VERSION")), "w", encoding="utf-8") as f:
        json.dump([{"Version": version, "Scripts": []}], f)
    count = 0
    for name, params, body in procedures(open(os.path.join(HERE, "procedures.sql"), encoding="utf-8").read()):
        proc = {"procedures": [{"name": name, "parameters": [{"name": p, "value": None} for p in params], "body": body}]}
        with open(os.path.join(ASSETS, "proc", name + ".proc"), "w", encoding="utf-8") as f:
            json.dump(proc, f)
        count += 1
    print("database, DBVersion.txt and %d procedures written to %s" % (count, ASSETS))


if __name__ == "__main__":
    main()

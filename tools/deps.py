#!/usr/bin/env python3
"""Writes the whole dependency tree of tools/android-deps.txt flat into pom.xml.

Gradle-published POMs leave out <type>aar</type> and use strict ranges, which plain Maven can't
resolve; this walks the POMs itself, keeps the highest version of each artifact (as Gradle does),
and lists every artifact with its packaging as type and a *:* exclusion.
Usage: python3 tools/deps.py   (rewrites the block between the deps markers in pom.xml)
"""
import os, re, sys, urllib.request
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.path.expanduser("~/.m2/repository")
CENTRAL = "https://repo.maven.apache.org/maven2"
NS = "{http://maven.apache.org/POM/4.0.0}"


def fetch_pom(g, a, v):
    rel = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
    path = os.path.join(REPO, rel)
    if not os.path.exists(path):
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with urllib.request.urlopen(f"{CENTRAL}/{rel}") as r:
            data = r.read()
        with open(path, "wb") as f:
            f.write(data)
    return ET.parse(path).getroot()


def text(el, tag):
    e = el.find(NS + tag)
    return e.text.strip() if e is not None and e.text else None


def vkey(v):
    return [int(p) if p.isdigit() else -1 for p in re.split(r"[.\-]", v)]


class Pom:
    cache = {}

    @classmethod
    def get(cls, g, a, v):
        if (g, a, v) not in cls.cache:
            cls.cache[(g, a, v)] = Pom(g, a, v)
        return cls.cache[(g, a, v)]

    def __init__(self, g, a, v):
        root = fetch_pom(g, a, v)
        self.packaging = text(root, "packaging") or "jar"
        self.props = {"project.version": v, "project.groupId": g, "pom.version": v}
        self.managed = {}
        parent = root.find(NS + "parent")
        if parent is not None:
            p = Pom.get(text(parent, "groupId"), text(parent, "artifactId"), text(parent, "version"))
            self.props.update(p.props)
            self.managed.update(p.managed)
            self.props["project.parent.version"] = text(parent, "version")
        props = root.find(NS + "properties")
        for e in (props if props is not None else []):
            self.props[e.tag.replace(NS, "")] = (e.text or "").strip()
        self.props["project.version"] = v
        dm = root.find(NS + "dependencyManagement/" + NS + "dependencies")
        for d in (dm if dm is not None else []):
            dg, da, dv = (self.sub(text(d, k)) for k in ("groupId", "artifactId", "version"))
            if text(d, "scope") == "import":
                self.managed.update(Pom.get(dg, da, dv).managed)
            else:
                self.managed[(dg, da)] = dv
        self.deps = []
        ds = root.find(NS + "dependencies")
        for d in (ds if ds is not None else []):
            if text(d, "scope") in ("test", "provided", "system") or text(d, "optional") == "true":
                continue
            dg, da = self.sub(text(d, "groupId")), self.sub(text(d, "artifactId"))
            dv = self.sub(text(d, "version")) or self.managed.get((dg, da))
            if dv:
                self.deps.append((dg, da, re.sub(r"^[\[(]([^,\])]*).*$", r"\1", dv)))

    def sub(self, s):
        if s is None:
            return None
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: self.props.get(m.group(1), m.group(0)), s)
        return s


def resolve(roots):
    chosen = {}
    while True:
        seen, todo, before = set(), list(roots), dict(chosen)
        while todo:
            g, a, v = todo.pop()
            if (g, a) not in chosen or vkey(v) > vkey(chosen[(g, a)]):
                chosen[(g, a)] = v
            v = chosen[(g, a)]
            if (g, a, v) in seen:
                continue
            seen.add((g, a, v))
            todo.extend(Pom.get(g, a, v).deps)
        if chosen == before:
            return chosen


def main():
    roots = [tuple(l.strip().split(":")) for l in open(os.path.join(ROOT, "tools/android-deps.txt"))
             if l.strip() and not l.startswith("#")]
    chosen = resolve(roots)
    out = []
    for (g, a), v in sorted(chosen.items()):
        t = Pom.get(g, a, v).packaging
        if t == "pom":
            continue
        t = "aar" if t == "aar" else "jar"
        out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                   + ("" if t == "jar" else f"<type>{t}</type>")
                   + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    pom = os.path.join(ROOT, "pom.xml")
    src = open(pom).read()
    block = "<!-- deps:begin (tools/deps.py) -->\n" + "\n".join(out) + "\n    <!-- deps:end -->"
    src = re.sub(r"<!-- deps:begin.*?<!-- deps:end -->", lambda m: block, src, flags=re.S)
    open(pom, "w").write(src)
    print(f"{len(out)} dependencies", file=sys.stderr)


if __name__ == "__main__":
    main()

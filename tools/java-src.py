#!/usr/bin/env python3
"""Mirrors SRC (src/main/java) into DEST as symbolic links, leaving out the files that match a
pattern of the EXCLUDES environment variable (pom.xml: build.excludes; one pattern a line, relative
to SRC, '*' matching across folders). Both kotlinc and javac compile DEST."""
import fnmatch, os, shutil, sys

src, dest = sys.argv[1], sys.argv[2]
patterns = [p.strip() for p in os.environ.get("EXCLUDES", "").split() if p.strip()]
exact = {p for p in patterns if not any(c in p for c in "*?[")}
globs = [p for p in patterns if p not in exact]
shutil.rmtree(dest, ignore_errors=True)
kept = left = 0
for root, _, files in os.walk(src):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), src).replace(os.sep, "/")
        if rel in exact or any(fnmatch.fnmatchcase(rel, g) for g in globs):
            left += 1
            continue
        os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
        os.symlink(os.path.abspath(os.path.join(root, name)), os.path.join(dest, rel))
        kept += 1
print(f"java-src.py: {kept} source files in the build, {left} left out (build.excludes)")

#!/usr/bin/env python3
"""Finds the largest closed set of sources that compiles, and writes it into pom.xml's includes.

Until the whole tree compiles, the build lists the files that do. Starting from every file under
src/main/java and stubs/, it compiles with an empty source path, drops each file that has an
error, and repeats until the rest compiles; what is left is closed (nothing in it needs a
dropped file). Run from the project root after `mvn generate-sources` (it needs target/classes
with the AARs' classes and target/generated-sources/r):  python3 build/layers.py [--write]
"""
import os, re, subprocess, sys, tempfile

ROOTS = ['src/main/java', 'stubs']


def sources():
    out = []
    for root in ROOTS:
        for d, _, fs in os.walk(root):
            if d.startswith('stubs/server'):
                continue  # the backend stand-in is a test source root
            out += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    return sorted(out)


def classpath():
    cp = 'target/cp.txt'
    if not os.path.exists(cp):
        subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp,
                        '-Dmdep.includeScope=compile'], check=True)
    return 'target/classes-libs:' + open(cp).read().strip()


def libs():
    # the AARs' classes (jetified where needed) only, without classes of an earlier compile
    if not os.path.isdir('target/classes-libs'):
        subprocess.run('mkdir -p target/classes-libs && for j in target/aar/*/classes.jar target/aar/*/libs/*.jar target/jetified/*.jar; do '
                       '[ -f "$j" ] && [ "${j#*monitor-}" = "$j" ] && unzip -qo "$j" -d target/classes-libs -x "META-INF/*"; done; true',
                       shell=True, check=True)


def compile_errors(files, cp):
    rs = [os.path.join(d, f) for d, _, fs in os.walk('target/generated-sources/r') for f in fs]
    with tempfile.TemporaryDirectory() as out, tempfile.NamedTemporaryFile('w', suffix='.txt') as lst:
        lst.write('\n'.join(files + rs))
        lst.flush()
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '100000',
                            '-d', out, '-cp', cp, '-sourcepath', '', '@' + lst.name],
                           capture_output=True, text=True)
    bad = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    return bad, r.returncode, r.stderr


def main():
    libs()
    cp = classpath()
    files = sources()
    dropped = []
    while True:
        bad, rc, err = compile_errors(files, cp)
        if rc == 0:
            break
        bad &= set(files)
        if not bad:
            sys.exit('javac failed without a file to drop:\n' + err[-3000:])
        dropped += sorted(bad)
        files = [f for f in files if f not in bad]
        print(f'dropped {len(bad)}, {len(files)} left', file=sys.stderr)
    print(f'{len(files)} files compile; {len(dropped)} left out', file=sys.stderr)
    if '--write' in sys.argv:
        rel = sorted({f.split('/', 3)[-1] if f.startswith('src/main/java/') else f[len('stubs/'):] for f in files})
        inc = ''.join(f'            <include>{p}</include>\n' for p in rel)
        pom = open('pom.xml').read()
        pom = re.sub(r'(<!-- LAYERS -->\n).*?(\s*</includes>)', lambda m: m.group(1) + inc.rstrip('\n') + m.group(2), pom, flags=re.S)
        open('pom.xml', 'w').write(pom)


main()

#!/bin/sh
# Builds the stand-ins of the Linux platform pack's outside binaries (see the files beside this
# one) into OUT: launcher, liblinuxppk.so (gcc), Verify.jar (from CLASSES/Verify.class) and, where
# rpmbuild is there, rpmspec/rpmspec-helper-1.0-1.noarch.rpm. The pom runs it with OUT
# target/classes/<resId>/linuxppk; the builder stand-in puts the whole classes folder into the
# installer jar, so they become the installer's resources linuxppk/....
# Usage: build.sh OUT CLASSES JAVA_HOME
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=$1 classes=$2 jdk=$3
mkdir -p "$out/rpmspec"
cp "$here/launcher" "$out/launcher"
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$out/liblinuxppk.so" "$here/liblinuxppk.c"
"$jdk/bin/jar" cf "$out/Verify.jar" -C "$classes" Verify.class
if command -v rpmbuild >/dev/null 2>&1; then
    work=$(mktemp -d)
    rpmbuild -bb --quiet --define "_topdir $work" --define "_sourcedir $here/rpmspec" \
        --define "_rpmdir $out/rpmspec" --define "_build_name_fmt %%{NAME}-%%{VERSION}-%%{RELEASE}.%%{ARCH}.rpm" \
        "$here/rpmspec/rpmspec-helper.spec"
    rm -rf "$work"
else
    echo "build.sh: no rpmbuild, so no rpmspec package (apt-get install rpm)" >&2
fi

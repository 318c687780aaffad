#!/bin/sh
# Run by exec-maven-plugin (generate-sources) after maven-dependency-plugin has copied
# every AAR dependency to target/aar/<groupId>.<artifactId>-<version>.aar.
#  1. unzip each AAR; its classes.jar (and libs/*.jar) -> target/classes, which is on
#     both the compile and the test class path;
#  2. aapt (v1): R.java for the app and for every AAR package that has resources,
#     plus target/resources.ap_ (compiled resources + manifest) for Robolectric.
set -eu
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p target/classes target/generated-sources/r src/main/res
res="-S src/main/res"
pkgs=""
for f in target/aar/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi
    done
  fi
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -n 1)" ]; then
    res="$res -S $d/res"
    pkgs="${pkgs:+$pkgs:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
# nothing changed since the last run: leave R.java alone so javac has nothing to redo
if [ -f target/resources.ap_ ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res target/aar -newer target/resources.ap_ | head -n 1)" ]; then
  exit 0
fi
# -S: the first directory wins a clash, so the app's res/ comes first
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" \
  -J target/generated-sources/r \
  -F target/resources.ap_

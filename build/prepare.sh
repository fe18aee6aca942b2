#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes the R classes with Debian's aapt.
# Run by Maven (generate-sources) from the project root, after copy-dependencies has put
# every AAR under target/aars.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/r"
# Libraries built against the old support library: jetified to androidx first (build/Jetify.java).
SUPPORT_LIBS="glide refresh-layout-kernel subsampling-scale-image-view okdownload butterknife logger"
jet=()
for lib in $SUPPORT_LIBS; do
  for f in "$T"/aars/$lib-*.aar "$T"/support-jars/$lib-*.jar; do
    [ -f "$f" ] || continue
    out="$T/jetified/$(basename "$f")"
    [ -f "$out" ] && [ "$out" -nt "$f" ] || jet+=("$f" "$out")
  done
done
if [ ${#jet[@]} -gt 0 ]; then
  [ -d "$T/jetifier-lib" ] || mvn -q -B -f build/jetifier/pom.xml dependency:copy-dependencies -DoutputDirectory="$PWD/$T/jetifier-lib"
  mkdir -p "$T/jetified"
  java -cp "$T/jetifier-lib/*" build/Jetify.java "${jet[@]}"
fi
res_args=()
pkgs="com.galvevio.course:com.galvevio.common:com.galvevio:com.galvevio.react_native_shadow:cn.udesk:cn.galvevio.temp"
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$T/jetified/$name.aar" ] && aar="$T/jetified/$name.aar"
  dir="$T/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  fi
  # androidx.test:monitor is for Robolectric, so it goes to the test classes
  out="$T/classes"; case "$name" in monitor-*) out="$T/test-classes";; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  case "$name" in monitor-*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
# jetified jars shadow the originals: target/classes comes first on every class path
for jar in "$T"/jetified/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$pkgs" -F "$T/resources.ap_"

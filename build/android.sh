#!/bin/bash
# Puts the classes of every AAR on the class path and makes R and resources.ap_ with Debian's aapt
# (from src/main/res, stubs/res and the AARs' res, assets from src/main/assets).
set -e
t=$1
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aar"
res=() pkgs=(com.example.lib_network com.netease.nim.uikit com.yzq.zxinglibrary)
[ -d stubs/res ] && res+=(-S stubs/res)
for a in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$extra"

#!/usr/bin/env bash
# Unpacks the AARs onto the class path and makes the R classes with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=${1:-target}
mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/r
res=()
pkgs=com.galmeto.kkcommon:com.galmeto.meshow.room:com.galmeto.bangim:com.galmeto.kkregion2:com.galmeto.kkfillmoney:com.galmeto.kkmorepay:com.galmeto.kkpush:com.galmeto.apng
for aar in $t/aar-files/*.aar; do
  n=$(basename "$aar" .aar)
  d=$t/aars/$n
  [ -d "$d" ] || unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    if [ "$n" = androidx.test.monitor ]; then unzip -qo "$d/classes.jar" -d $t/test-classes -x 'META-INF/*' || [ $? = 11 ] || [ $? = 11 ]
    else unzip -qo "$d/classes.jar" -d $t/classes -x "META-INF/*" || [ $? = 11 ]; fi
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs=$pkgs:$p
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${assets[@]}" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J $t/generated-sources/r -F $t/resources.ap_

#!/bin/sh
# Unpacks the androidx AARs (classes into target/classes) and runs aapt: R.java and the resource apk.
set -e
T=$1; A=$T/aar; C=$T/classes; R=$T/generated-sources/r
mkdir -p $C $R
cd $A
res=""; pkgs=""
for a in *.aar; do
  d=${a%.aar}; mkdir -p $d; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d $C
  if [ -d $d/res ]; then
    find $d/res -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res="$res -S $A/$d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    pkgs="$pkgs${pkgs:+:}$p"
  fi
done
cd - >/dev/null
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J $R -M src/main/AndroidManifest.xml -S src/main/res $assets $res \
  --extra-packages $pkgs -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_

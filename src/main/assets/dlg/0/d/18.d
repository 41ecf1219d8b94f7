Window id=18 x=470 y=290 w=330 h=190 {
  ActionHandler3 id=40 x=0 y=0 w=50 h=30 text="当前"
  ActionHandler3 id=41 x=54 y=0 w=50 h=30 text="次级"
  ActionHandler3 id=42 x=108 y=0 w=50 h=30 text="切换"
  ActionHandler3 id=43 x=162 y=0 w=50 h=30 text="目标"
  BitmapItem id=50 x=216 y=0 w=30 h=30
  ActionHandler3 id=30 x=250 y=0 w=70 h=30 text="快捷"
  ActionHandler3 id=6 x=0 y=40 w=50 h=40
  DrawDialogItem id=16 x=0 y=82 w=50 h=4 color=#A0A0A0
  BitmapItem id=26 x=0 y=88 w=30 h=14
  ActionHandler3 id=36 x=32 y=88 w=18 h=14
  ActionHandler3 id=7 x=60 y=40 w=50 h=40
  DrawDialogItem id=17 x=60 y=82 w=50 h=4 color=#A0A0A0
  BitmapItem id=27 x=60 y=88 w=30 h=14
  ActionHandler3 id=37 x=92 y=88 w=18 h=14
  ActionHandler3 id=8 x=120 y=40 w=50 h=40
  DrawDialogItem id=18 x=120 y=82 w=50 h=4 color=#A0A0A0
  BitmapItem id=28 x=120 y=88 w=30 h=14
  ActionHandler3 id=38 x=152 y=88 w=18 h=14
  TextDlgItem id=60 x=180 y=40 w=60 h=14 color=#FFFFFF
  TextDlgItem id=61 x=180 y=56 w=60 h=14 color=#FFFFFF
  TextDlgItem id=62 x=180 y=72 w=60 h=14 color=#FFFFFF
  ActionHandler3 id=1 x=0 y=110 w=50 h=50
  DrawDialogItem id=11 x=0 y=162 w=50 h=4 color=#A0A0A0
  ActionHandler3 id=31 x=0 y=168 w=50 h=14
  ActionHandler3 id=2 x=60 y=110 w=50 h=50
  DrawDialogItem id=12 x=60 y=162 w=50 h=4 color=#A0A0A0
  ActionHandler3 id=32 x=60 y=168 w=50 h=14
  ActionHandler3 id=3 x=120 y=110 w=50 h=50
  DrawDialogItem id=13 x=120 y=162 w=50 h=4 color=#A0A0A0
  ActionHandler3 id=33 x=120 y=168 w=50 h=14
  ActionHandler3 id=4 x=180 y=110 w=50 h=50
  DrawDialogItem id=14 x=180 y=162 w=50 h=4 color=#A0A0A0
  ActionHandler3 id=34 x=180 y=168 w=50 h=14
  ActionHandler3 id=65 x=250 y=110 w=70 h=30 text="防护"
  ActionHandler3 id=66 x=250 y=144 w=34 h=20
  ActionHandler3 id=67 x=288 y=144 w=32 h=20
}

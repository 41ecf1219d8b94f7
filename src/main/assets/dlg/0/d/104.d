Window id=104 x=40 y=40 w=720 h=400 flags=128 {
  PanelNode id=1 x=0 y=0 w=720 h=400 background=1 {
    ActionHandler3 id=1 x=10 y=10 w=90 h=24 text="可领取" visible=0
    ActionHandler3 id=11 x=20 y=40 w=70 h=70
    TextDlgItem id=21 x=10 y=120 w=90 h=24
    DrawDialogItem id=31 x=10 y=150 w=90 h=8 color=#FF32CD32 visible=0
    BitmapItem id=41 x=20 y=165 w=70 h=30 text="已领取" visible=0
    ActionHandler3 id=2 x=110 y=10 w=90 h=24 text="可领取" visible=0
    ActionHandler3 id=12 x=120 y=40 w=70 h=70
    TextDlgItem id=22 x=110 y=120 w=90 h=24
    DrawDialogItem id=32 x=110 y=150 w=90 h=8 color=#FF32CD32 visible=0
    BitmapItem id=42 x=120 y=165 w=70 h=30 text="已领取" visible=0
    ActionHandler3 id=3 x=210 y=10 w=90 h=24 text="可领取" visible=0
    ActionHandler3 id=13 x=220 y=40 w=70 h=70
    TextDlgItem id=23 x=210 y=120 w=90 h=24
    DrawDialogItem id=33 x=210 y=150 w=90 h=8 color=#FF32CD32 visible=0
    BitmapItem id=43 x=220 y=165 w=70 h=30 text="已领取" visible=0
    ActionHandler3 id=4 x=310 y=10 w=90 h=24 text="可领取" visible=0
    ActionHandler3 id=14 x=320 y=40 w=70 h=70
    TextDlgItem id=24 x=310 y=120 w=90 h=24
    DrawDialogItem id=34 x=310 y=150 w=90 h=8 color=#FF32CD32 visible=0
    BitmapItem id=44 x=320 y=165 w=70 h=30 text="已领取" visible=0
    ActionHandler3 id=5 x=410 y=10 w=90 h=24 text="可领取" visible=0
    ActionHandler3 id=15 x=420 y=40 w=70 h=70
    TextDlgItem id=25 x=410 y=120 w=90 h=24
    DrawDialogItem id=35 x=410 y=150 w=90 h=8 color=#FF32CD32 visible=0
    BitmapItem id=45 x=420 y=165 w=70 h=30 text="已领取" visible=0
    ActionHandler3 id=6 x=510 y=10 w=90 h=24 text="可领取" visible=0
    ActionHandler3 id=16 x=520 y=40 w=70 h=70
    TextDlgItem id=26 x=510 y=120 w=90 h=24
    DrawDialogItem id=36 x=510 y=150 w=90 h=8 color=#FF32CD32 visible=0
    BitmapItem id=46 x=520 y=165 w=70 h=30 text="已领取" visible=0
    ActionHandler3 id=7 x=610 y=10 w=90 h=24 text="可领取" visible=0
    ActionHandler3 id=17 x=620 y=40 w=70 h=70
    TextDlgItem id=27 x=610 y=120 w=90 h=24
    DrawDialogItem id=37 x=610 y=150 w=90 h=8 color=#FF32CD32 visible=0
    BitmapItem id=47 x=620 y=165 w=70 h=30 text="已领取" visible=0
    TextDlgItem id=49 x=10 y=220 w=700 h=24 color=#FFD700
    BitmapItem id=48 x=180 y=330 w=140 h=44 text="领取"
    BitmapItem id=50 x=400 y=330 w=140 h=44 text="关闭"
  }
}

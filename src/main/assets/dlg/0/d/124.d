TabDialog id=124 x=40 y=20 w=720 h=440 spans=120,120,120 {
  Window id=1 x=0 y=40 w=720 h=400 text="出售" {
    ListDialogItem id=10 x=10 y=0 w=300 h=340 column=6
    ActionHandler3 id=1 x=330 y=0 w=60 h=60
    ActionHandler3 id=2 x=400 y=0 w=60 h=60
    ActionHandler3 id=3 x=470 y=0 w=80 h=30
    TextDlgItem id=5 x=330 y=66 w=180 h=24 text="<名称>" color=#FFFFFF
    TextDlgItem id=6 x=520 y=66 w=90 h=24 text="<等级>" color=#C0C0C0
    TextDlgItem id=7 x=330 y=94 w=180 h=24 text="<价格>" color=#FFD700
    TextDlgItem id=8 x=520 y=94 w=90 h=24 text="<颜色>" color=#C0C0C0
    TextBox id=9 x=330 y=124 w=140 h=36 mode=3
    BitmapItem id=12 x=490 y=122 w=110 h=40 text="出售"
    ListDialogItem id=11 x=330 y=170 w=380 h=170
    BitmapItem id=50 x=600 y=350 w=110 h=40 text="关闭"
  }
  Window id=2 x=0 y=40 w=720 h=400 text="求购大厅" {
    ListDialogItem id=20 x=10 y=0 w=160 h=340
    TextDlgItem id=1 x=180 y=0 w=120 h=24 color=#FFD700
    TextDlgItem id=2 x=310 y=0 w=120 h=24 color=#C0C0C0
    ListBoxItem id=3 x=440 y=0 w=100 h=30
    ListBoxItem id=4 x=550 y=0 w=100 h=30
    ListDialogItem id=21 x=180 y=40 w=530 h=300
    BitmapItem id=22 x=480 y=350 w=110 h=40 text="查询"
    BitmapItem id=50 x=600 y=350 w=110 h=40 text="关闭"
  }
  Window id=3 x=0 y=40 w=720 h=400 text="我的求购" {
    ListDialogItem id=30 x=10 y=0 w=160 h=340
    TextDlgItem id=1 x=180 y=0 w=120 h=24 color=#FFD700
    TextDlgItem id=2 x=310 y=0 w=120 h=24 color=#C0C0C0
    ListBoxItem id=3 x=440 y=0 w=100 h=30
    ListBoxItem id=4 x=550 y=0 w=100 h=30
    ListDialogItem id=31 x=180 y=40 w=530 h=220
    TextBox id=5 x=180 y=270 w=140 h=36 mode=3
    TextBox id=6 x=330 y=270 w=140 h=36 mode=3
    TextDlgItem id=7 x=480 y=276 w=230 h=24 color=#FFD700
    BitmapItem id=50 x=600 y=350 w=110 h=40 text="关闭"
  }
}

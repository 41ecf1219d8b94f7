Window id=98 x=100 y=20 w=600 h=440 flags=128 {
  TabDialog id=83 x=0 y=0 w=600 h=390 spans=120,120,120,120,120 {
    Window id=1 x=0 y=30 w=600 h=360 text="国家" {
      PanelNode id=1 x=0 y=0 w=600 h=360 {
        LinkDlgItem id=1 x=10 y=8 w=140 h=26 color=#00BFFF
        LinkDlgItem id=70 x=160 y=8 w=60 h=26 text="代理" color=#FF8C00
        TextDlgItem id=32 x=10 y=40 w=60 h=24 color=#FFD700
        TextDlgItem id=2 x=75 y=40 w=140 h=24
        TextDlgItem id=31 x=225 y=40 w=60 h=24 color=#FFD700
        TextDlgItem id=4 x=290 y=40 w=140 h=24
        TextDlgItem id=3 x=10 y=70 w=140 h=24 color=#C0C0C0
        TextDlgItem id=5 x=160 y=70 w=140 h=24 color=#C0C0C0
        TextDlgItem id=6 x=310 y=70 w=140 h=24 color=#C0C0C0
        TextDlgItem id=7 x=460 y=70 w=140 h=24 color=#C0C0C0
        TextDlgItem id=8 x=10 y=100 w=140 h=24 color=#C0C0C0
        TextDlgItem id=9 x=10 y=130 w=110 h=24
        TextDlgItem id=10 x=128 y=130 w=110 h=24
        TextDlgItem id=11 x=246 y=130 w=110 h=24
        TextDlgItem id=12 x=364 y=130 w=110 h=24
        TextDlgItem id=13 x=482 y=130 w=110 h=24
        TextDlgItem id=14 x=10 y=158 w=110 h=24
        TextDlgItem id=15 x=128 y=158 w=110 h=24
        TextDlgItem id=16 x=246 y=158 w=110 h=24
        TextDlgItem id=17 x=364 y=158 w=110 h=24
        TextDlgItem id=18 x=482 y=158 w=110 h=24
        TextDlgItem id=19 x=10 y=186 w=110 h=24
        TextDlgItem id=22 x=160 y=100 w=140 h=24 color=#90EE90
        TextDlgItem id=23 x=310 y=100 w=140 h=24 color=#90EE90
        TextBox id=20 x=10 y=220 w=440 h=130 mode=17
        BitmapItem id=21 x=460 y=306 w=130 h=44 text="发布公告" visible=0
        PanelNode id=52 x=150 y=36 w=300 h=90 background=#E0203040 visible=0 {
          BitmapItem id=61 x=10 y=5 w=90 h=38 text="晋"
          BitmapItem id=62 x=107 y=5 w=90 h=38 text="赵"
          BitmapItem id=63 x=204 y=5 w=90 h=38 text="凉"
          BitmapItem id=64 x=10 y=47 w=90 h=38 text="夏"
          BitmapItem id=65 x=107 y=47 w=90 h=38 text="魏"
          BitmapItem id=66 x=204 y=47 w=90 h=38 text="燕"
        }
      }
    }
    Window id=2 x=0 y=30 w=600 h=360 text="官员" {
      PanelNode id=1 x=0 y=0 w=600 h=360 {
        ActionHandler3 id=1 x=10 y=10 w=110 h=40 text="国王"
        TextDlgItem id=20 x=10 y=54 w=110 h=24 color=#00FF00
        ActionHandler3 id=2 x=128 y=10 w=110 h=40 text="丞相"
        TextDlgItem id=21 x=128 y=54 w=110 h=24 color=#00FF00
        ActionHandler3 id=3 x=246 y=10 w=110 h=40 text="大将军"
        TextDlgItem id=22 x=246 y=54 w=110 h=24 color=#00FF00
        ActionHandler3 id=4 x=364 y=10 w=110 h=40 text="中书令"
        TextDlgItem id=23 x=364 y=54 w=110 h=24 color=#00FF00
        ActionHandler3 id=5 x=482 y=10 w=110 h=40 text="尚书令"
        TextDlgItem id=24 x=482 y=54 w=110 h=24 color=#00FF00
        ActionHandler3 id=6 x=10 y=100 w=110 h=40 text="左将军"
        TextDlgItem id=25 x=10 y=144 w=110 h=24 color=#00FF00
        ActionHandler3 id=7 x=128 y=100 w=110 h=40 text="右将军"
        TextDlgItem id=26 x=128 y=144 w=110 h=24 color=#00FF00
        ActionHandler3 id=8 x=246 y=100 w=110 h=40 text="户部"
        TextDlgItem id=27 x=246 y=144 w=110 h=24 color=#00FF00
        ActionHandler3 id=9 x=364 y=100 w=110 h=40 text="吏部"
        TextDlgItem id=28 x=364 y=144 w=110 h=24 color=#00FF00
        ActionHandler3 id=10 x=482 y=100 w=110 h=40 text="兵部"
        TextDlgItem id=29 x=482 y=144 w=110 h=24 color=#00FF00
        ActionHandler3 id=11 x=10 y=190 w=110 h=40 text="工部"
        TextDlgItem id=30 x=10 y=234 w=110 h=24 color=#00FF00
        ActionHandler3 id=12 x=128 y=190 w=110 h=40 text="捕头"
        TextDlgItem id=31 x=128 y=234 w=110 h=24 color=#00FF00
        ActionHandler3 id=13 x=246 y=190 w=110 h=40 text="捕头"
        TextDlgItem id=32 x=246 y=234 w=110 h=24 color=#00FF00
        ActionHandler3 id=14 x=364 y=190 w=110 h=40 text="捕头"
        TextDlgItem id=33 x=364 y=234 w=110 h=24 color=#00FF00
        ActionHandler3 id=15 x=482 y=190 w=110 h=40 text="捕头"
        TextDlgItem id=34 x=482 y=234 w=110 h=24 color=#00FF00
        BitmapItem id=19 x=20 y=300 w=150 h=44 text="国王"
        BitmapItem id=35 x=190 y=300 w=150 h=44 text="申请代理国王" visible=0
        LinkDlgItem id=40 x=360 y=310 w=220 h=24 text="代理国王如何登基" color=#FF8C00
      }
    }
    Window id=3 x=0 y=30 w=600 h=360 text="御林军" {
      PanelNode id=1 x=0 y=0 w=600 h=360 {
        PanelNode id=31 x=0 y=0 w=600 h=300 {
          PanelNode id=30 x=0 y=0 w=600 h=40 background=#40304050 {
            ActionHandler3 id=1 x=5 y=4 w=32 h=32
            TextDlgItem id=2 x=45 y=8 w=120 h=24 text="名字"
            TextDlgItem id=3 x=175 y=8 w=120 h=24 text="官职" color=#C0C0C0
            TextDlgItem id=4 x=305 y=8 w=80 h=24 text="等级" color=#C0C0C0
            LinkDlgItem id=35 x=395 y=8 w=90 h=24 text="查看" color=#00BFFF
            LinkDlgItem id=36 x=495 y=8 w=90 h=24 text="罢免" color=#FF6060
          }
        }
        BitmapItem id=33 x=20 y=306 w=160 h=44 text="申请御林军" visible=0
      }
    }
    Window id=4 x=0 y=30 w=600 h=360 text="城防" {
      PanelNode id=1 x=0 y=0 w=600 h=360 {
        PanelNode id=41 x=0 y=0 w=600 h=170 {
          PanelNode id=40 x=0 y=0 w=600 h=36 background=#40304050 {
            TextDlgItem id=1 x=5 y=6 w=150 h=24 text="时间"
            TextDlgItem id=2 x=160 y=6 w=140 h=24 text="城池"
            TextDlgItem id=3 x=305 y=6 w=140 h=24 text="攻方"
            TextDlgItem id=4 x=450 y=6 w=80 h=24 text="结果"
            LinkDlgItem id=45 x=535 y=6 w=60 h=24 text="查看" color=#00BFFF
          }
        }
        PanelNode id=42 x=0 y=180 w=600 h=170 {
          PanelNode id=43 x=0 y=0 w=600 h=36 background=#40205030 {
            TextDlgItem id=1 x=5 y=6 w=150 h=24 text="时间"
            TextDlgItem id=2 x=160 y=6 w=140 h=24 text="名字"
            TextDlgItem id=3 x=305 y=6 w=140 h=24 text="军功"
            TextDlgItem id=4 x=450 y=6 w=140 h=24 text="事件"
          }
        }
      }
    }
    Window id=5 x=0 y=30 w=600 h=360 text="战报" {
      PanelNode id=1 x=0 y=0 w=600 h=360 {
        PanelNode id=51 x=0 y=0 w=600 h=360 {
          PanelNode id=50 x=0 y=0 w=600 h=36 background=#40304050 {
            TextDlgItem id=1 x=5 y=6 w=170 h=24 text="时间" color=#C0C0C0
            TextDlgItem id=2 x=180 y=6 w=350 h=24 text="战报" color=#FFFFFF
            LinkDlgItem id=3 x=540 y=6 w=55 h=24 text="..." color=#00BFFF
          }
        }
      }
    }
  }
  BitmapItem id=100 x=20 y=392 w=150 h=44 text="国家"
  ActionHandler3 id=104 x=250 y=400 w=100 h=30 text="加载中..." visible=0
  BitmapItem id=105 x=440 y=392 w=150 h=44 text="关闭"
}
